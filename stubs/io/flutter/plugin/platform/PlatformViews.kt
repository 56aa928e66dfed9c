// Stand-in for the Flutter embedding's platform views (io.flutter.plugin.platform), which no registry
// here serves: the view and factory types and the registry.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import io.flutter.plugin.common.MessageCodec

interface PlatformView {
    fun getView(): View?

    fun dispose()
}

abstract class PlatformViewFactory(private val createArgsCodec: MessageCodec<Any>?) {
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView

    fun getCreateArgsCodec(): MessageCodec<Any>? = createArgsCodec
}

interface PlatformViewRegistry {
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean
}
