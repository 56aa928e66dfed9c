// Stand-in for FlutterFire's firebase_messaging plugin (not served here): its channel
// "plugins.flutter.io/firebase_messaging" answers "Messaging#setAutoInitEnabled" through CallbackRunnable's
// auto-init case, on the stand-in FirebaseMessaging.
package io.flutter.plugins.firebase.messaging

import app.bridge2.CallbackRunnable
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import tasks.TaskRunners
import tasks.TaskSource
import java.util.concurrent.Executors

/**
 * Serves only Messaging#setAutoInitEnabled and answers notImplemented for every other method. The
 * real plugin also handles calls such as getToken, subscribeToTopic and requestPermission on this
 * channel.
 */
class FlutterFirebaseMessagingPlugin : FlutterPlugin {
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        FirebaseMessaging.init(binding.applicationContext)
        channel = MethodChannel(binding.binaryMessenger, "plugins.flutter.io/firebase_messaging").also {
            it.setMethodCallHandler { call, result ->
                if (call.method != "Messaging#setAutoInitEnabled") return@setMethodCallHandler result.notImplemented()
                val source = TaskSource()
                executor.execute(CallbackRunnable(this, AUTO_INIT, call.arguments, source))
                source.task.onSuccess(TaskRunners.main) { answer -> result.success(answer) }
                    .onFailure(TaskRunners.main) { e -> result.error("firebase_messaging", e.message, null) }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    companion object {
        /** CallbackRunnable's kind for setAutoInitEnabled (any kind it has no other case for). */
        private const val AUTO_INIT = 23
        private val executor = Executors.newSingleThreadExecutor()
    }
}
