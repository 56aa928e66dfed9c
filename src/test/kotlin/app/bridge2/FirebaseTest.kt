/*
 * Robolectric tests that call FlutterFire's Android channels as Dart would, against an app
 * launched by AppHarness. invoke sends one method over a MethodChannel, waits until a Result
 * callback fires, and turns the answer into the same "success:…", "error:…" or "notImplemented"
 * strings that the other bridge tests compare. The second test bypasses MethodChannel and sends a
 * raw codec-encoded message on the core plugin's channel.
 */
package app.bridge2

import com.google.firebase.analytics.FirebaseAnalytics
import com.valnotor.tapsellnativeads.AppHarness
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** FlutterFire's calls the tree answers (CallbackRunnable's auto-init case, 22 and 21), from Dart's side. */
@RunWith(RobolectricTestRunner::class)
class FirebaseTest {
    private val app = AppHarness.launch()

    /** Waits for the plugin's background answer. */
    private fun invoke(channel: String, method: String, arguments: Any?): String {
        // "none" stays until one of the three callbacks runs, which is what the wait below checks
        // for.
        var answer = "none"
        io.flutter.plugin.common.MethodChannel(app.activity.flutterEngine.dart, channel)
            .invokeMethod(method, arguments, object : io.flutter.plugin.common.MethodChannel.Result {
                override fun success(result: Any?) { answer = "success:$result" }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error:$errorMessage" }
                override fun notImplemented() { answer = "notImplemented" }
            })
        // The answer may come from a background thread, so the test waits rather than reading it
        // right away.
        AppHarness.awaitUntil { answer != "none" }
        return answer
    }

    @Test
    fun setAutoInitEnabledAnswersTheStoredFlag() {
        val channel = "plugins.flutter.io/firebase_messaging"
        // Each call answers the flag as it now stands, so two calls with opposite values show that
        // it is stored rather than fixed.
        assertEquals("success:{isAutoInitEnabled=false}", invoke(channel, "Messaging#setAutoInitEnabled", mapOf("enabled" to false)))
        assertEquals("success:{isAutoInitEnabled=true}", invoke(channel, "Messaging#setAutoInitEnabled", mapOf("enabled" to true)))
        // Without "enabled" the call fails and the flag stays.
        assertEquals("error:null", invoke(channel, "Messaging#setAutoInitEnabled", mapOf("appName" to "[DEFAULT]")))
        assertEquals(true, com.google.firebase.messaging.FirebaseMessaging.c().e.b())
    }

    @Test
    fun initializeAppAnswersTheAppAndTheUserIdSetterStoresIt() {
        var reply: Any? = null
        val codec = StandardMessageCodec.INSTANCE
        // The message is a list of the app name and its options, encoded with the standard codec
        // as the core plugin expects.
        app.activity.flutterEngine.dart.send(
            FlutterFirebaseCorePlugin.CHANNEL, codec.encodeMessage(listOf("[DEFAULT]", mapOf("apiKey" to "key", "appId" to "1:2:android:3")))
        ) { reply = codec.decodeMessage(it) }
        AppHarness.awaitUntil { reply != null }
        // The reply wraps one list: the app name, the options exactly as sent, then true and an
        // empty map.
        assertEquals(listOf(listOf("[DEFAULT]", mapOf("apiKey" to "key", "appId" to "1:2:android:3"), true, emptyMap<String, Any?>())), reply)

        assertEquals("success:null", invoke("plugins.flutter.io/firebase_analytics", "Analytics#setUserId", mapOf("userId" to "u-1")))
        // The id set from Dart is read back from the analytics instance of the test's activity.
        assertEquals("u-1", FirebaseAnalytics.getInstance(app.activity).a.userId)
    }
}
