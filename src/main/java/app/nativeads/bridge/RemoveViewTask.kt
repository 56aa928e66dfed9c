package app.nativeads.bridge

import android.view.ViewGroup
import app.ads.AdProvider

/**
 * Runtime task that removes a loaded native view or stored request ID.
 * @param provider Provider holding the native views and the pending request IDs.
 * @param requestId Mediation request whose runtime state should be removed.
 * @param type Selects removing the view (0) or the pending request ID.
 */
internal class RemoveViewTask(
    private val provider: AdProvider,
    private val requestId: String?,
    private val type: Int,
) : () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> {
                // The view is taken out of adViews before its children are cleared. An unknown ID
                // yields null and nothing is cleared.
                val group: ViewGroup? = provider.adViews.remove(requestId)
                group?.removeAllViews()
            }
            else -> {
                // Any type other than 0 only removes the ID from pendingIds. An absent ID changes
                // nothing.
                provider.pendingIds.remove(requestId)
            }
        }
    }

}
