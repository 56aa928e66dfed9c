package ir.tapsell.mediation.ad.views.ntv

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The root of a native ad's layout, into which the SDK shows the ad. */
class NativeAdViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
