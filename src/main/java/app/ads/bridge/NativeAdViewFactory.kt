/*
 * Builds the platform views for embedded native ads, and which view it builds depends on the
 * constructor used. The codec constructor yields AdPlatformView, and the messenger-only
 * constructor yields TapsellNativeAdView with map creation parameters.
 */
package app.ads.bridge

import android.content.Context
import com.valnotor.tapsellnativeads.TapsellNativeAdView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class NativeAdViewFactory : PlatformViewFactory {
    /**
     * Set only by the constructors: 0 for the codec constructor and 1 for the messenger-only one.
     * Any value other than 0 takes the else branch in create.
     */
    private val kind: Int
    private var messenger: BinaryMessenger? = null

    constructor(codec: MessageCodec<Any>, messenger: BinaryMessenger?) : super(codec) {
        kind = 0
        this.messenger = messenger
    }

    constructor(messenger: BinaryMessenger) : super(StandardMessageCodec.INSTANCE) {
        kind = 1
        this.messenger = messenger
    }

    override fun create(context: Context?, i: Int, args: Any?): PlatformView {
        when (kind) {
            0 -> return AdPlatformView(context, i, messenger, args)
            else -> {
                // Non-map or null arguments become an empty map rather than failing the cast.
                val creationParams = args as? Map<String, Any?> ?: emptyMap()
                // Throws if Flutter passes a null context or the factory holds no messenger.
                return TapsellNativeAdView(context!!, i, messenger!!, creationParams)
            }
        }
    }
}
