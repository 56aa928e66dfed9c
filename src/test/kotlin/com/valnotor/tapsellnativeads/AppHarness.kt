package com.valnotor.tapsellnativeads

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import com.google.android.gms.internal.measurement.SdkExecutors
import com.valnotor.tapsellnativeads.example.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodCodec
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.plugin.common.StandardMessageCodec
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import servers.NtpServer
import servers.SdkApiServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Starts the app under Robolectric the way the OS does (its manifest's content providers, then the
 * launcher activity) and plays the Dart side over the engine's messenger.
 */
class AppHarness private constructor(val controller: ActivityController<MainActivity>) {
    val activity: MainActivity get() = controller.get()
    private val dart get() = activity.flutterEngine.dart

    /** Calls that arrived from the app, by channel, in order. */
    val received = LinkedHashMap<String, MutableList<MethodCall>>()

    /** Invokes [method] on [channel] as Dart does: "success:<value>", "error:<code>" or "notImplemented". */
    fun invoke(channel: String, method: String, arguments: Any?, codec: MethodCodec = StandardMethodCodec.INSTANCE): String {
        var answer = "none"
        MethodChannel(dart, channel, codec).invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success:$result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error:$errorCode" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        settle()
        return answer
    }

    /** Creates a platform view of the plugin's type as the engine does, and listens on its channel. */
    fun createView(id: Int, params: Map<String, Any?>): String {
        listen("tapsell_native_ads/view_$id")
        val encoded = StandardMessageCodec.INSTANCE.encodeMessage(params)!!
        val bytes = ByteArray(encoded.remaining()).also { encoded.get(it) }
        return invoke(
            "flutter/platform_views", "create",
            mapOf("id" to id, "viewType" to "tapsell_native_ads/native_ad_view", "params" to bytes, "direction" to 1)
        )
    }

    fun disposeView(id: Int) = invoke("flutter/platform_views", "dispose", id)

    fun view(id: Int) = activity.flutterEngine.platformViewsController.i[id]?.platformView as TapsellNativeAdView?

    /** The calls the view [id] sent to Dart, as "method arguments". */
    fun messages(id: Int) = received["tapsell_native_ads/view_$id"].orEmpty().map { "${it.method} ${it.arguments}" }

    /** Listens on the event channel [channel] as Dart does; its events ("error:<code>" for an error) in order. */
    fun events(channel: String): MutableList<Any?> {
        val events = java.util.concurrent.CopyOnWriteArrayList<Any?>()
        dart.setMessageHandler(channel) { message, reply ->
            if (message != null) events.add(runCatching { StandardMethodCodec.INSTANCE.decodeEnvelope(message) }
                .getOrElse { "error:${(it as io.flutter.plugin.common.FlutterException).code}" })
            reply.reply(null)
        }
        invoke(channel, "listen", null)
        return events
    }

    fun listen(channel: String) {
        MethodChannel(dart, channel).setMethodCallHandler { call, result ->
            received.getOrPut(channel) { mutableListOf() }.add(call)
            result.success(null)
        }
    }

    companion object {
        /** The stand-in for the ad network's API and ad server every run points the SDK at (loopback). */
        val server by lazy { SdkApiServer() }

        /** The stand-in for the Metrix servers (loopback), through the system property "metrix.api.url". */
        val metrix by lazy { servers.MetrixServer() }

        /** The stand-in NTP server. */
        val ntp by lazy { NtpServer() }

        /**
         * Starts the process as the OS does: the SDK's [settings] stored first (as a previous run's remote config
         * leaves them, pointing at the stand-in servers unless they say otherwise, which the API stand-in also answers
         * as its remote config), then the manifest's content providers.
         */
        fun startProcess(settings: Map<String, Any?> = emptyMap()) {
            val all = mapOf("apiBaseUrl" to server.baseUrl, "sentryEnvelopeUrl" to server.envelopeUrl) + settings
            server.config.putAll(all)
            if (System.getProperty("tapsell.ntp.hosts") == null) System.setProperty("tapsell.ntp.hosts", ntp.address)
            System.setProperty("metrix.api.url", metrix.baseUrl)
            val app = RuntimeEnvironment.getApplication()
            app.getSharedPreferences("tapsell_config", 0).edit()
                .putString("values", JSONObject(all).toString()).commit()
            val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
        }

        /** Launches the app: [startProcess], then its main activity, settled. */
        fun launch(settings: Map<String, Any?> = emptyMap()): AppHarness {
            startProcess(settings)
            settle()
            val harness = AppHarness(Robolectric.buildActivity(MainActivity::class.java).setup())
            settle()
            return harness
        }

        /** Settles the app until [condition] holds, in real time (the SDK waits on timers and servers); false after [timeoutMs]. */
        fun awaitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
            val end = System.currentTimeMillis() + timeoutMs
            while (System.currentTimeMillis() < end) {
                settle()
                if (condition()) return true
                Thread.sleep(50)
            }
            return false
        }

        /** Runs what the main looper and the SDK's background thread have queued, until both are idle. */
        fun settle() {
            repeat(4) {
                val drained = CountDownLatch(1)
                SdkExecutors.d { drained.countDown() }
                drained.await(10, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        /** The SDK's log entries from now on, as its logger hands them out (aggregates included). */
        fun recordLogs(): MutableList<app.logging.LogEntry> = java.util.concurrent.CopyOnWriteArrayList<app.logging.LogEntry>().also { logs ->
            app.logging.Logger.handlers.add(object : app.logging.LogHandler {
                override fun log(item: app.logging.LogEntry) { logs.add(item) }
            })
        }
    }
}
