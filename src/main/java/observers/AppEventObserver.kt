package observers

import common.SharedHandle

/**
 * Follows whether the app is in the foreground from its activity events (true on a resume, false on
 * a pause), for the Mediator module's lifecycle [handle].
 */
class AppEventObserver(val handle: SharedHandle) : (Boolean) -> Unit {
    @Volatile
    var foreground = false
        private set

    override fun invoke(resumed: Boolean) {
        foreground = resumed
    }
}
