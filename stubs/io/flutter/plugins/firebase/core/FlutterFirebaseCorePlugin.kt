// Stand-in for FlutterFire's firebase_core plugin (not served here): its Pigeon channel
// "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeApp" [name, options] makes the
// stand-in Firebase app and answers [[name, options, dataCollectionEnabled, pluginConstants]] through
// CallbackRunnable kind 22, or [code, message, details].
package io.flutter.plugins.firebase.core

import app.bridge2.CallbackRunnable
import app.firebase.FirebaseAppHandle
import app.firebasecore.CorePlugin
import app.firebasecore.InitializeAppResult
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import tasks.TaskRunners
import tasks.TaskSource
import java.util.concurrent.Executors

/**
 * Answers only the initializeApp call, unlike FlutterFire's firebase_core plugin, which also
 * serves the other FirebaseCoreHostApi and FirebaseAppHostApi calls, such as initializeCore and
 * setAutomaticDataCollectionEnabled.
 */
class FlutterFirebaseCorePlugin : FlutterPlugin {
    private var channel: BasicMessageChannel<Any>? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = BasicMessageChannel(binding.binaryMessenger, CHANNEL, StandardMessageCodec.INSTANCE, null).also {
            it.setMessageHandler { message, reply ->
                val args = message as List<*>
                val name = args[0] as String
                @Suppress("UNCHECKED_CAST")
                val app = FirebaseAppHandle(name, args[1] as Map<String, String?>)
                FirebaseAppHandle.apps[name] = app
                CorePlugin.appCache[name] = app
                val source = TaskSource()
                executor.execute(CallbackRunnable(this, 22, app, source))
                source.task.onSuccess(TaskRunners.main) { result -> reply.reply(listOf((result as InitializeAppResult).toList())) }
                    .onFailure(TaskRunners.main) { e -> reply.reply(listOf(e.javaClass.simpleName, e.toString(), null)) }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMessageHandler(null)
    }

    companion object {
        const val CHANNEL = "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeApp"
        private val executor = Executors.newSingleThreadExecutor()
    }
}
