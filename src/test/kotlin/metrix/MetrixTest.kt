/*
 * Tests the bundled Metrix SDK through real launches of the app against the Metrix test server.
 * Before each launch MetrixBase writes a fixed Android id and Metrix's stored config into shared
 * preferences. It also clears the log, so the wait for "Metrix initialization complete" only sees
 * this launch. It gives helpers for the "Metrix" log lines, a parcel's messages and the queue of
 * messages not yet sent. MetrixTest covers Dart's event channels and calls, parcel contents,
 * session sending, crash handling, a bound Bazaar service and log aggregation. MetrixReferrerTest
 * keeps its one referrer test in a class of its own.
 */
package metrix

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.valnotor.tapsellnativeads.AppHarness
import ir.metrix.analytics.di.Session_Provider
import ir.metrix.messaging.AppCrash
import ir.metrix.messaging.MessageSender_Provider
import metrixinit.MetrixModules
import metrixlog.MetrixLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import servers.BazaarReferrerService
import servers.InstallReferrerService
import servers.referrerBundle

/**
 * The bundled Metrix SDK from the app's start: sessions, Dart's streams and calls, parcels, referrers, crashes.
 * The referrer test has a class, so a process (JVM), of its own: an earlier launch's Bazaar request would hear its answer.
 */
@RunWith(RobolectricTestRunner::class)
abstract class MetrixBase {
    /**
     * The Metrix test server, which records parcels and answers attribution and deeplink lookups.
     */
    val server = AppHarness.metrix
    val context = RuntimeEnvironment.getApplication()

    /** Launches the app with Metrix's stored remote [config]; Metrix has started once it returns. */
    fun launch(config: Map<String, String> = emptyMap()): AppHarness {
        // A fixed id, which the parcel test expects back under the device's androidId stamp.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        // commit() writes at once, so the values are stored before the launch reads them. Values
        // are kept as strings, such as "2" and "false" below.
        context.getSharedPreferences("metrix_config", 0).edit().apply { config.forEach { (k, v) -> putString(k, v) } }.commit()
        // Without clearing, the wait below could match an earlier launch's "initialization
        // complete" line.
        ShadowLog.clear()
        val app = AppHarness.launch()
        // Launch returns only after this, so tests can read Metrix's providers and queue right
        // away.
        assertTrue(AppHarness.awaitUntil { logs().any { "Metrix initialization complete" in it } })
        return app
    }

    fun logs() = ShadowLog.getLogsForTag("Metrix").map { it.msg }

    @Suppress("UNCHECKED_CAST")
    fun messages(parcel: Map<String, Any?>) = parcel["messages"] as List<Map<String, Any?>>

    /**
     * The post office's pending messages, used to check what is queued and that it empties after a
     * send.
     */
    fun queued() = MessageSender_Provider.get()!!.postOffice.pending()
}

class MetrixTest : MetrixBase() {
    @Test
    fun dartHearsTheSessionIdAndNumber() {
        val app = launch()
        // Subscribed after launch; each list collects the values Dart would hear on that channel.
        val ids = app.events("metrix/session_id")
        val numbers = app.events("metrix/session_number")
        AppHarness.settle()
        assertEquals(listOf(Session_Provider.get_2()!!.b.b), ids)
        // Metrix numbers the first session 1, and exactly one id and one number are heard.
        assertEquals(listOf(1), numbers)
    }

    @Test
    fun userAttributesFromDartReachTheServerInAStampedParcelAndDartHearsTheAttribution() {
        // Set before the launch, so the server answers with this attribution from its first
        // request.
        server.attribution = mapOf("acquisitionAd" to "ad-7", "acquisitionSource" to "web", "attributionStatus" to "ATTRIBUTED")
        // Two messages trigger a send (the count comes as the string the server sent); the debounce is long.
        val app = launch(mapOf("messageCountToTriggerRequest" to "2", "newMessageDebounceTimeToTriggerRequest" to "600000"))
        val userIds = app.events("metrix/user_id")
        val attributions = app.events("metrix/attribution")
        assertEquals("success:null", app.invoke("metrix", "setUserAttributes", mapOf("attributes" to mapOf("plan" to "gold"))))
        assertEquals("success:null", app.invoke("metrix", "setUserGender", mapOf("gender" to "FEMALE")))
        assertTrue(AppHarness.awaitUntil { attributions.isNotEmpty() })

        // single() requires both user messages to travel in one parcel.
        val parcel = server.parcels().single { p -> messages(p).any { it["type"] == "user" } }
        val users = messages(parcel).filter { it["type"] == "user" }
        // The gender message also carries plan=gold, so each user message holds the attributes set
        // so far.
        assertEquals(listOf(mapOf("plan" to "gold"), mapOf("plan" to "gold")), users.map { it["attributes"] })
        assertEquals("FEMALE", users.last()["gender"])
        @Suppress("UNCHECKED_CAST")
        val stamps = parcel["metaData"] as Map<String, Map<String, Any?>>
        assertEquals("android", stamps["device"]!!["os"])
        assertEquals("a1b2c3d4", stamps["device"]!!["androidId"])
        assertTrue(stamps["config"]!!["timestamp"] is Number)
        assertEquals(listOf(server.userId), userIds)
        // Fields the server left out reach Dart as empty strings.
        val expected = mapOf(
            "acquisitionAd" to "ad-7", "acquisitionAdSet" to "", "acquisitionCampaign" to "", "acquisitionSource" to "web",
            "acquisitionSubId" to "", "attributionStatus" to "ATTRIBUTED",
        )
        assertEquals(listOf(expected), attributions)
        // The queue empties once the parcel has been sent.
        assertTrue(AppHarness.awaitUntil { queued().isEmpty() })
    }

    @Test
    fun anEndedSessionIsSentAtOnceWithItsActivitiesAndItsNumberIsSaved() {
        val app = launch()
        val id = Session_Provider.get_2()!!.b.b
        // The pause ends the session, and the session message is sent without waiting for the
        // message count.
        app.controller.pause()
        assertTrue(AppHarness.awaitUntil { server.parcels().any { p -> messages(p).any { it["type"] == "session" && it["id"] == id } } })
        val session = server.parcels().flatMap { messages(it) }.single { it["id"] == id }
        assertEquals(listOf("MainActivity"), session["flows"])
        assertEquals(1, (session["number"] as Number).toInt())
        // The number is also saved, as 1, under "session_number" in "metrix_store".
        assertTrue(AppHarness.awaitUntil { context.getSharedPreferences("metrix_store", 0).getInt("session_number", 0) == 1 })
    }

    @Test
    fun noSessionIsQueuedWhileAnalyticsIsDisabled() {
        // The flag is the string "false", as stored config values are strings.
        val app = launch(mapOf("analyticsSDKEnabled" to "false"))
        app.controller.pause()
        AppHarness.settle()
        assertTrue(Session_Provider.get_2()!!.b.a)
        // No queued message may have the type "session".
        assertTrue(queued().none { it.a == "session" })
    }

    @Test
    fun anAppCrashIsQueuedAndHandedOnWhileMetrixOwnIsOnlyLogged() {
        val handed = ArrayList<Throwable>()
        // Installed before the launch, so Metrix finds it as the existing handler and can pass app
        // crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, error -> handed.add(error) }
        launch()
        val crash = IllegalStateException("app bug")
        // join() makes sure the handler has run before the asserts.
        Thread { throw crash }.apply { start(); join() }
        assertEquals(listOf<Throwable>(crash), handed)
        assertTrue(queued().any { it is AppCrash })

        // A top frame in the ir.metrix package makes this crash Metrix's own.
        val own = RuntimeException("sdk bug").apply { stackTrace = arrayOf(StackTraceElement("ir.metrix.internal.Worker", "run", "Worker.kt", 1)) }
        Thread { throw own }.apply { start(); join() }
        // Metrix's own crash is not handed on and adds no AppCrash; it only reaches the log.
        assertEquals(1, handed.size)
        assertEquals(1, queued().count { it is AppCrash })
        assertTrue(logs().any { "sdk bug" in it })
    }

    @Test
    fun bazaarsBoundServiceAnswersWithoutABroadcast() {
        server.addDeeplink("bazaar-service-token", "intent://service-offer#Intent;scheme=shop;end")
        // Bazaar's bind intent resolves to a service answering with a referrer that carries the
        // token.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.farsitel.bazaar.referrer.BIND").setPackage("com.farsitel.bazaar"),
            ComponentName("com.farsitel.bazaar", "ReferrerProviderService"),
            BazaarReferrerService(referrerBundle("is_deeplink=true&metrix_token=bazaar-service-token")),
        )
        launch()
        assertTrue(AppHarness.awaitUntil { logs().any { "Unable to open deeplink" in it && "shop://service-offer" in it } })
        // The bound service answered, so no request broadcast went out.
        assertTrue(shadowOf(context).broadcastIntents.none { it.action == "com.farsitel.bazaar.referrer.request" })
    }

    @Test
    fun entriesWithAnAggregationKeyAreWrittenOnceWithTheirCount() {
        launch()
        // Three entries with one key inside the 100 ms aggregation delay.
        repeat(3) {
            MetrixLog.logger.newInfoEntry().apply { message = "Network unavailable"; aggregationKey = "net"; aggregationDelay = 100L }.log()
        }
        assertTrue(AppHarness.awaitUntil { logs().any { "Network unavailable" in it } })
        // listOf(true) means exactly one line was written, and it carries Count=3.
        assertEquals(listOf(true), logs().filter { "Network unavailable" in it }.map { "Count=3" in it })
        // Logging after the launch must not report Metrix as uninitialized.
        assertFalse(logs().any { "Metrix is not initialized" in it })
    }
}

class MetrixReferrerTest : MetrixBase() {
    @Test
    fun playAndBazaarReferrersWithATokenResolveTheirDeeplinks() {
        // A 60 s timeout keeps the referrer wait open while Bazaar's answer comes by broadcast.
        MetrixModules.referrerTimeout = app.timing.Duration(60, java.util.concurrent.TimeUnit.SECONDS)
        server.addDeeplink("play-token", "intent://play-offer#Intent;scheme=shop;end")
        server.addDeeplink("bazaar-token", "intent://bazaar-offer#Intent;scheme=shop;end")
        val apps = shadowOf(context)
        // Play's referrer comes URL-encoded: its token is read from the decoded text.
        val play = "com.google.android.finsky.externalreferrer"
        // Play's service is bound by explicit component, and its referrer text is encoded with
        // Uri.encode.
        apps.setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
                .setComponent(ComponentName("com.android.vending", "$play.GetInstallReferrerService")),
            ComponentName("com.android.vending", "$play.GetInstallReferrerService"),
            InstallReferrerService("$play.IGetInstallReferrerService", referrerBundle(Uri.encode("utm_source=ads&is_deeplink=true&metrix_token=play-token"))),
        )
        // Myket's referrer has no token, so it adds a stored referrer but no deeplink.
        apps.setComponentNameAndServiceForBindServiceForIntent(
            Intent("ir.mservices.market.InstallReferrerService.BIND").setPackage("ir.mservices.market"),
            ComponentName("ir.mservices.market", "InstallReferrerService"),
            InstallReferrerService("com.myket.installreferrer.IGetInstallReferrerService", referrerBundle("utm_source=myket")),
        )
        val app = launch()
        // Dart hears each deeplink and refuses its opening.
        val deeplinks = app.events("metrix/deeplink")
        // Refusing the launch is why no deeplink is opened or fails to open below.
        assertEquals("success:null", app.invoke("metrix", "shouldLaunchDeeplink", mapOf("launch" to false)))
        // Bazaar's service is not bound here, so the SDK asks by broadcast and Bazaar answers to its receiver.
        assertTrue(AppHarness.awaitUntil { apps.broadcastIntents.any { it.action == "com.farsitel.bazaar.referrer.request" } })
        // Robolectric delivers this broadcast to the receiver the SDK registered, as Bazaar's
        // answer.
        context.sendBroadcast(
            Intent("com.farsitel.bazaar.referrer.get").putExtra("response", referrerBundle("is_deeplink=true&metrix_token=bazaar-token"))
        )
        // Two deeplinks, from Play and Bazaar; Myket had none.
        assertTrue(AppHarness.awaitUntil { deeplinks.size == 2 })
        assertEquals(setOf("shop://play-offer", "shop://bazaar-offer"), deeplinks.toSet())
        // getDeeplink answers with the last deeplink Dart heard.
        assertEquals("success:${deeplinks.last()}", app.invoke("metrix", "getDeeplink", null))
        assertFalse(logs().any { "Opening deferred deeplink" in it || "Unable to open deeplink" in it })
        // All three stores' referrers are kept, the token-less Myket one included.
        assertEquals(setOf("GOOGLE_PLAY", "BAZAAR", "MYKET"), ir.metrix.attribution.DeeplinkLauncher_Provider.get_2()!!.c.load().map { it.b }.toSet())
    }
}
