package app.ads.bridge

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView

/** The platform view a codec-built [NativeAdViewFactory] creates: an empty frame Dart places. */
internal class AdPlatformView(context: Context?, id: Int, messenger: BinaryMessenger?, args: Any?) : PlatformView {
    private val frame = FrameLayout(context!!)

    override fun getView(): View = frame

    override fun dispose() = frame.removeAllViews()
}
