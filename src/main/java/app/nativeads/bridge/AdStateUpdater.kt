package app.nativeads.bridge

import app.adapter.AdShowListener
import app.mediation.AdType
import app.state.AdCompletionState

internal class AdStateUpdater(
    private val listener: AdShowListener,
    private val complete: Boolean,
    private val info: AdRequestState,
) : () -> Unit {
    override fun invoke() {
        // A true flag maps to COMPLETED and false maps to SKIPPED. A rewarded ad watched to the end
        // also reports its reward.
        val state = if (complete) AdCompletionState.COMPLETED else AdCompletionState.SKIPPED
        listener.onAdClosed(state)
        if (info.type == AdType.REWARDED && complete) {
            listener.onAdRewarded()
        }
    }
}
