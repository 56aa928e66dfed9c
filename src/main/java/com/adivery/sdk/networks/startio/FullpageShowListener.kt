package com.adivery.sdk.networks.startio

import com.adivery.sdk.FullpageCallback
import com.adivery.sdk.RewardedCallback
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener

/**
 * Hands a shown StartIO ad's display events to the callback that received its load; the close also
 * runs [onDismiss], so the caller of show() learns of it.
 */
open class FullpageShowListener(val callback: FullpageCallback, val onDismiss: (() -> Unit)?) : AdDisplayListener {
    override fun adDisplayed(ad: Ad) = callback.onAdShown()

    override fun adNotDisplayed(ad: Ad) = callback.onAdShowFailed("StartIO failed to show ad: ${ad.errorMessage}")

    override fun adClicked(ad: Ad) = callback.onAdClicked()

    override fun adHidden(ad: Ad) {
        callback.onAdClosed()
        onDismiss?.invoke()
    }
}

/** The rewarded counterpart: the reward itself comes from the video listener set at load. */
class RewardedShowListener(callback: RewardedCallback, onDismiss: (() -> Unit)?) : FullpageShowListener(callback, onDismiss)
