package app.adapter

import android.app.Activity
import app.bridge.NativeAdViewListener
import app.mediation.AdType
import app.requests.BaseAdRequest
import app.nativeads.view.NativeAdView
import ir.metrix.referrer.MediationAdListener

/** An ad network adapter's loader for one ad type: it tells [listener] of each id's fill or failure. */
interface AdRequestHandler {
    val type: AdType
    fun loadAds(request: BaseAdRequest, activity: Activity?, listener: MediationAdListener)

    /** Shows the loaded ad [adId] into [view]; its show events go to [listener] (NativeShowTask, AdActionTask kind 3). */
    fun show(adId: String, activity: Activity, view: NativeAdView, listener: NativeAdViewListener)

    /** Destroys the ad [adId] and frees what the adapter holds for it (the view's dispose). */
    fun destroy(adId: String)
}
