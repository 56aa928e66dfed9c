// Stand-in for the Start.io ad SDK's listener types (com.startapp.sdk.adsbase.adlisteners), which no registry serves.
package com.startapp.sdk.adsbase.adlisteners

import com.startapp.sdk.adsbase.Ad

/** A load's result. */
interface AdEventListener {
    fun onReceiveAd(ad: Ad)

    fun onFailedToReceiveAd(ad: Ad?)
}

/** A shown ad's events. */
interface AdDisplayListener {
    fun adDisplayed(ad: Ad)

    fun adNotDisplayed(ad: Ad)

    fun adClicked(ad: Ad)

    fun adHidden(ad: Ad)
}

/** A rewarded video's end. */
fun interface VideoListener {
    fun onVideoCompleted()
}
