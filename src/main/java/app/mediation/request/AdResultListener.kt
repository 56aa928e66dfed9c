package app.mediation.request

import app.mediation.AdType

/**
 * A publisher's listener for a request of an ad [type] other than the plugin's native ads
 * (full-screen, banner, pre-roll), made through the same request call (MultiStepAction 6): told
 * the filled ad's id, or why no ad was filled (DispatchLambda 18 and 19, ActionLambda 2).
 */
interface AdResultListener {
    val type: AdType
    fun onFilled(adId: String)
    fun onFailed(message: String)
}
