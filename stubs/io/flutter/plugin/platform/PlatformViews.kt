// Stand-in for the Flutter embedding's platform views (io.flutter.plugin.platform), which no registry
// here serves: the view and factory types, the registry, and a small "flutter/platform_views" handler.
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer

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

/**
 * Creates and disposes the views Dart asks for on "flutter/platform_views" and shows each in [container]
 * while one is attached.
 */
class PlatformViewsController(messenger: BinaryMessenger) : PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()
    val views = HashMap<Int, PlatformView>()
    var context: Context? = null
    var container: ViewGroup? = null

    init {
        MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler { call, result ->
            when (call.method) {
                "create" -> {
                    val id = call.argument<Int>("id")!!
                    val viewType = call.argument<String>("viewType")!!
                    val factory = factories[viewType]
                        ?: throw IllegalStateException("Trying to create a platform view of unregistered type: $viewType")
                    val params = call.argument<ByteArray>("params")
                    val args = params?.let { factory.getCreateArgsCodec()?.decodeMessage(ByteBuffer.wrap(it)) }
                    val view = factory.create(context, id, args)
                    views[id] = view
                    view.getView()?.let { container?.addView(it) }
                    result.success(id)
                }
                "dispose" -> {
                    val view = views.remove(call.arguments as Int)
                    view?.getView()?.let { (it.parent as? ViewGroup)?.removeView(it) }
                    view?.dispose()
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        if (factories.containsKey(viewTypeId)) return false
        factories[viewTypeId] = factory
        return true
    }
}
