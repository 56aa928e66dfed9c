package actions

import core.AdRequestDispatcher

/**
 * Runs when the debounce window of [key] closes: kind 3 runs every request the zone received in the
 * window (NativeAdFunction's request kind, queued in the dispatcher [owner]); kind 4 runs the ad's
 * newest show (NativeShowTask, kept in the dispatcher [owner]), so a later show's view and activity win.
 */
class RequestAction(val owner: Any?, val kind: Int, val key: String) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            3 -> (owner as AdRequestDispatcher).pendingRequests.remove(key)?.forEach { it(value) }
            else -> (owner as AdRequestDispatcher).pendingShows.remove(key)?.invoke(value)
        }
    }
}
