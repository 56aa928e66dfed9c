// Stand-in for the Flutter engine (io.flutter.embedding.engine), which no registry here serves. It runs
// no Dart: [dart] is the Dart side's end of the message pipe, for whatever plays the Dart code. It builds the system
// channels with the tree's handlers (PlatformBridge, PluginHub, CompositeAdapter) and gives them the attached activity.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.format.DateFormat
import android.view.inputmethod.InputMethodManager
import app.bridge.CompositeAdapter
import app.bridge.KeyboardDispatcher
import app.bridge.PlatformBridge
import app.plugin.PluginHub
import io.flutter.embedding.engine.systemchannels.ConfigurationQueue
import holders.InstanceHolder
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.FactoryRegistry
import io.flutter.plugin.platform.g
import io.flutter.plugin.platform.q_2
import io.flutter.plugin.platform.u_2
import io.flutter.plugin.platform.v
import ir.tapsell.sdk.r_2
import keyboard.PressedKeys
import org.json.JSONObject
import systemchannels.ScribeHandler
import transport.BasicChannel
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/** The two ends of the pipe between the app and Dart; each message and reply arrives on the main looper. */
class DartMessenger : BinaryMessenger {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Messages pass between these two in-process ends through the main looper, unlike Flutter's
     * DartMessenger, which hands them to a Dart isolate through the native engine.
     */
    val platform: BinaryMessenger = End()
    val dart: BinaryMessenger = End()

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) =
        platform.send(channel, message, callback)

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) =
        platform.setMessageHandler(channel, handler)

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

    /** The plugins' view registry; it keeps and shows the views made on "flutter/platform_views". */
    val platformViewsController = u_2(FactoryRegistry(), null)
    private val textureViews = v(platformViewsController)

    /** "flutter/platform_views", its handler slot holding the delegator between the two controllers. */
    val platformViewsChannel = PlatformBridge(dartExecutor).apply {
        secondary = PlatformBridge(textureViews, 4, platformViewsController)
    }
    private val keyboardChannel = PluginHub(dartExecutor)
    private val spellCheckChannel = PluginHub(messenger)
    private val platformChannel = CompositeAdapter(MethodChannel(dartExecutor, "flutter/platform", JSONMethodCodec.INSTANCE), null)
    private val scribe = r_2(null)
    private val settingsChannel = BasicMessageChannel(dartExecutor, "flutter/settings", JSONMessageCodec.INSTANCE, null)
    private val settingsQueue = ConfigurationQueue()
    private val keyEventChannel = InstanceHolder(BasicChannel(dartExecutor, "flutter/keyevent", JSONMessageCodec.INSTANCE))
    private val pluginBinding =
        FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor, platformViewsController)
    private val registered = LinkedHashMap<Class<*>, FlutterPlugin>()
    private var activityBinding: ActivityPluginBinding? = null

    /** Where the attached activity's key events go. */
    var keyboard: KeyboardDispatcher? = null
        private set

    init {
        (platformChannel.a as MethodChannel).setMethodCallHandler(PluginHub(platformChannel, 25))
        MethodChannel(dartExecutor, "flutter/scribe", JSONMethodCodec.INSTANCE).setMethodCallHandler(PluginHub(scribe, 26))
    }

    /** Sends the activity's text scale, clock format and brightness on "flutter/settings" as a new configuration. */
    fun sendSettings(activity: Activity) {
        val configuration = activity.resources.configuration
        val dark = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val generation = settingsQueue.a()
        val settings = JSONObject()
            .put("textScaleFactor", configuration.fontScale.toDouble())
            .put("alwaysUse24HourFormat", DateFormat.is24HourFormat(activity))
            .put("platformBrightness", if (dark) "dark" else "light")
            .put("configurationId", generation.a)
        settingsChannel.send(settings, CompositeAdapter(generation, settingsQueue))
    }

    val plugins: PluginRegistry = object : PluginRegistry {
        override fun add(plugin: FlutterPlugin) {
            // A plugin class that is already added is skipped silently here, where Flutter logs a
            // warning.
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
        platformViewsController.c = activity
        platformChannel.b = q_2(g(activity, platformChannel, null))
        scribe.b = ScribeHandler(activity.window.decorView, activity.getSystemService(InputMethodManager::class.java)!!)
        keyboard = KeyboardDispatcher(arrayOf(PressedKeys(), PlatformBridge(keyEventChannel)))
        keyboardChannel.target = keyboard
        sendSettings(activity)
        activityAware().forEach {
            if (reattach) it.onReattachedToActivityForConfigChanges(binding) else it.onAttachedToActivity(binding)
        }
    }

    fun detachFromActivity(forConfigChanges: Boolean) {
        activityBinding = null
        platformViewsController.c = null
        platformViewsController.container = null
        platformChannel.b = null
        scribe.b = null
        keyboard = null
        keyboardChannel.target = null
        activityAware().forEach {
            if (forConfigChanges) it.onDetachedFromActivityForConfigChanges() else it.onDetachedFromActivity()
        }
    }

    fun destroy() {
        // Only the plugins are detached and dropped; Flutter's destroy also shuts down the native
        // engine and its Dart isolate.
        registered.values.forEach { it.onDetachedFromEngine(pluginBinding) }
        registered.clear()
    }
}
