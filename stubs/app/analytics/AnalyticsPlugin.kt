// Stand-in for FlutterFire's firebase_analytics plugin (not served here): its channel
// "plugins.flutter.io/firebase_analytics" answers "Analytics#setUserId" through CallbackRunnable kind 21.
package app.analytics

import app.bridge2.CallbackRunnable
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import tasks.TaskRunners
import tasks.TaskSource
import java.util.concurrent.Executors

/**
 * Sets the user ID off the main thread through CallbackRunnable kind 21 and answers on the main
 * thread; every other method gets notImplemented, unlike FlutterFire's plugin, which also handles
 * logEvent and other calls.
 */
class AnalyticsPlugin : FlutterPlugin {
    lateinit var analytics: FirebaseAnalytics
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        analytics = FirebaseAnalytics.getInstance(binding.applicationContext)
        channel = MethodChannel(binding.binaryMessenger, "plugins.flutter.io/firebase_analytics").also {
            it.setMethodCallHandler { call, result ->
                if (call.method != "Analytics#setUserId") return@setMethodCallHandler result.notImplemented()
                val source = TaskSource()
                executor.execute(CallbackRunnable(this, 21, call.argument<String>("userId"), source))
                source.task.onSuccess(TaskRunners.main) { result.success(null) }
                    .onFailure(TaskRunners.main) { e -> result.error("firebase_analytics", e.message, null) }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
