package app.bridge

import app.state.AdCompletionState

/** Show events of an ad, as the legacy adapter reports them to the mediation SDK. */
interface NativeAdViewListener {
    fun onAdImpression()
    fun onAdClicked()
    fun onAdClosed(state: AdCompletionState)
    fun onAdRewarded()
}
