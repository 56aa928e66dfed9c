package app.nativeads.view

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * The publisher's native ad layout: the slots an ad is shown in. A null slot is left out;
 * a slot the ad has nothing for is hidden.
 */
class NativeAdView(
    val imageView: ImageView? = null,
    val titleView: TextView? = null,
    val bodyView: TextView? = null,
    val callToActionButton: TextView? = null,
    val footerView: TextView? = null,
    val bannerContainer: ViewGroup? = null,
    val mediaContainer: ViewGroup? = null,
)
