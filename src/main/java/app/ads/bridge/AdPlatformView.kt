package app.ads.bridge

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.adivery.sdk.Adivery
import com.adivery.sdk.BannerAdListener
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * The platform view a codec-built [NativeAdViewFactory] creates: a frame Dart places, showing the Adivery
 * ad of the placement in its args ({placementId}); "onAdLoaded" or "onError" {reason} go to Dart on
 * "adivery/banner_<id>".
 */
internal class AdPlatformView(context: Context?, id: Int, messenger: BinaryMessenger?, args: Any?) : PlatformView {
    private val frame = FrameLayout(context!!)

    init {
        val channel = MethodChannel(messenger!!, "adivery/banner_$id")
        val placementId = (args as? Map<*, *>)?.get("placementId") as? String ?: ""
        Adivery.loadBannerAd(frame, placementId, object : BannerAdListener() {
            override fun onAdLoaded() = channel.invokeMethod("onAdLoaded", placementId, null)

            override fun onError(reason: String) = channel.invokeMethod("onError", mapOf("reason" to reason), null)
        })
    }

    override fun getView(): View = frame

    override fun dispose() = frame.removeAllViews()
}
