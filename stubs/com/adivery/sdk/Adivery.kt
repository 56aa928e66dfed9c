// Stand-in for the Adivery ad SDK's listener and ad views (Adivery is not on Maven Central), as the code uses them:
// an ad service is not rebuilt, so a click on a view only opens the ad's click URL, when one is set.
package com.adivery.sdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout

/** Adivery's ad callbacks; the app overrides those it needs. */
abstract class AdiveryListener {
    open fun log(placementId: String?, message: String) = Unit
    open fun onAppOpenAdClicked(placementId: String) = Unit
    open fun onAppOpenAdClosed(placementId: String) = Unit
    open fun onAppOpenAdLoaded(placementId: String) = Unit
    open fun onAppOpenAdShown(placementId: String) = Unit
    open fun onInterstitialAdClicked(placementId: String) = Unit
    open fun onInterstitialAdClosed(placementId: String) = Unit
    open fun onInterstitialAdLoaded(placementId: String) = Unit
    open fun onInterstitialAdShown(placementId: String) = Unit
    open fun onRewardedAdClicked(placementId: String) = Unit
    open fun onRewardedAdClosed(placementId: String, isRewarded: Boolean) = Unit
    open fun onRewardedAdLoaded(placementId: String) = Unit
    open fun onRewardedAdShown(placementId: String) = Unit
}

private fun openClickUrl(context: Context, url: String?) {
    if (url == null) return
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Adivery's native ad view: a click on any of its parts opens [clickUrl] (ClickHandler mode 5). */
open class AdiveryNativeAdViewBase(context: Context) : FrameLayout(context) {
    var clickUrl: String? = null

    companion object {
        @JvmStatic
        fun a(adView: AdiveryNativeAdViewBase, clicked: View) = openClickUrl(clicked.context, adView.clickUrl)
    }
}

/** An Adivery ad shown in a view of its own: a click opens [clickUrl] (ClickHandler mode 6). */
class E0_2 {
    var clickUrl: String? = null

    companion object {
        @JvmStatic
        fun a(ad: E0_2, clicked: View) = openClickUrl(clicked.context, ad.clickUrl)
    }
}
