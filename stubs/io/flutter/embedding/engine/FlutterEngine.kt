// Stand-in for the Flutter engine (io.flutter.embedding.engine), which no registry here serves. It runs
// no Dart: [dart] is the Dart side's end of the message pipe, for whatever plays the Dart code.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewsController
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/** The two ends of the pipe between the app and Dart; each message and reply arrives on the main looper. */
class DartMessenger {
    private val mainHandler = Handler(Looper.getMainLooper())
    val platform: BinaryMessenger = End()
    val dart: BinaryMessenger = End()

    private inner class End : BinaryMessenger {
        val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

        override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
            val peer = (if (this === platform) dart else platform) as End
            mainHandler.post {
                val handler = peer.handlers[channel]
                if (handler == null) {
                    callback?.reply(null)
                } else {
                    handler.onMessage(message) { reply -> mainHandler.post { callback?.reply(reply) } }
                }
            }
        }

        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
            if (handler == null) handlers.remove(channel) else handlers[channel] = handler
        }
    }
}

class FlutterEngine(context: Context) {
    private val messenger = DartMessenger()
    val dartExecutor: BinaryMessenger = messenger.platform
    val dart: BinaryMessenger = messenger.dart
    val platformViewsController = PlatformViewsController(dartExecutor)
    private val pluginBinding =
        FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor, platformViewsController)
    private val registered = LinkedHashMap<Class<*>, FlutterPlugin>()
    private var activityBinding: ActivityPluginBinding? = null

    val plugins: PluginRegistry = object : PluginRegistry {
        override fun add(plugin: FlutterPlugin) {
            if (registered.containsKey(plugin.javaClass)) return
            registered[plugin.javaClass] = plugin
            plugin.onAttachedToEngine(pluginBinding)
            activityBinding?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
        }
    }

    private fun activityAware() = registered.values.filterIsInstance<ActivityAware>()

    fun attachToActivity(activity: Activity, reattach: Boolean) {
        val binding = object : ActivityPluginBinding {
            override val activity = activity
        }
        activityBinding = binding
        platformViewsController.context = activity
        activityAware().forEach {
            if (reattach) it.onReattachedToActivityForConfigChanges(binding) else it.onAttachedToActivity(binding)
        }
    }

    fun detachFromActivity(forConfigChanges: Boolean) {
        activityBinding = null
        platformViewsController.context = null
        platformViewsController.container = null
        activityAware().forEach {
            if (forConfigChanges) it.onDetachedFromActivityForConfigChanges() else it.onDetachedFromActivity()
        }
    }

    fun destroy() {
        registered.values.forEach { it.onDetachedFromEngine(pluginBinding) }
        registered.clear()
    }
}
