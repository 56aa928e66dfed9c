package app.sentry

import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.Logger
import app.storage.ComponentRegistry
import com.valnotor.tapsellnativeads.AppHarness
import corecomponent.CoreComponent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import servers.SdkApiServer

/** The Sentry error reports from the app's start: the scheduled report, remote log events, and the report count. */
@RunWith(RobolectricTestRunner::class)
class SentryTest {
    private val server = AppHarness.server


    /** The envelopes received, each as its three lines (envelope header, item header, event). */
    private fun envelopes() = server.receivedAt(SdkApiServer.ENVELOPE_PATH).map { request -> request.body.lines().map { JSONObject(it) } }

    private fun reports() = envelopes().filter { it[2].getString("message") == "Tapsell mediation report" }

    @Test
    fun sendsTheScheduledReportAndRemoteLogsUntilTheConfigCancelsIt() {
        val settings = mapOf(
            "sentryDsn" to "dsn-1",
            "sentryReportEnabled" to true, "sentryReportInterval" to 1000, "configUpdateEnabled" to true, "configUpdateInterval" to 500
        )
        val app = AppHarness.launch(settings)

        // The scheduled report: an event with the app, device and snapshot data, numbered.
        assertTrue(AppHarness.awaitUntil { reports().size >= 2 })
        val (header, item, event) = reports()[0]
        assertEquals("dsn-1", header.getString("dsn"))
        assertEquals("event", item.getString("type"))
        assertEquals("info", event.getString("level"))
        val contexts = event.getJSONObject("contexts")
        assertEquals(app.activity.packageName, contexts.getJSONObject("app").getString("app_identifier"))
        assertEquals(35, contexts.getJSONObject("os").getInt("api_level"))
        assertEquals("robolectric", contexts.getJSONObject("device").getString("brand"))
        val extra = event.getJSONObject("extra")
        for (key in listOf("MediationReportsStorage", "MediationNotProxiedDomains", "MediationProxyFailure")) assertTrue(key, extra.has(key))
        assertEquals(listOf(1, 2), reports().take(2).map { it[2].getJSONObject("extra").getInt("Report Count") })

        // A remote log entry is an event with its exception chain, cut at five; other entries are not sent.
        var error: Throwable = IllegalStateException("cause 7")
        for (depth in 6 downTo 1) error = RuntimeException("cause $depth", error)
        LogEntry(Logger, "Remote failure", level = LogLevel.ERROR, throwable = error).apply { remoteLog = true }.log()
        LogEntry(Logger, "Local failure", level = LogLevel.ERROR).log()
        assertTrue(AppHarness.awaitUntil { envelopes().any { it[2].getString("message") == "Remote failure" } })
        val remote = envelopes().single { it[2].getString("message") == "Remote failure" }[2]
        assertEquals("error", remote.getString("level"))
        val exceptions = remote.getJSONObject("exception").getJSONArray("values")
        assertEquals(5, exceptions.length())
        assertEquals("cause 5", exceptions.getJSONObject(4).getString("value"))
        assertFalse(envelopes().any { it[2].getString("message") == "Local failure" })

        // The remote config turns the report off: its work is cancelled.
        server.config["sentryReportEnabled"] = false
        assertTrue(AppHarness.awaitUntil { ComponentRegistry.getComponent(CoreComponent::class.java)!!.configStore().getBoolean("sentryReportEnabled", true).not() })
        Thread.sleep(600)
        AppHarness.settle()
        val sent = reports().size
        Thread.sleep(2500)
        AppHarness.settle()
        assertEquals(sent, reports().size)

        // The count is kept in "tapsell_store" for the next process.
        AppHarness.startProcess(settings + ("sentryReportEnabled" to false))
        AppHarness.settle()
        val restarted = ComponentRegistry.getComponent(CoreComponent::class.java)!!.storage()
        assertEquals(sent, restarted.preferences.getInt("sentry-report-count", 0))
    }
}
