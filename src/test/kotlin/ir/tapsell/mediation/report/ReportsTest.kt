/*
 * Drives a full ad flow in the launched app and checks how mediation reports are stored and posted
 * to "reports". With a bulk count of 3 and an interval of 5000 ms, two reports first go out by
 * interval. A third, refill report then forces a send by count. Last, the server refuses sends so
 * the test can check that reports stay stored and are retried. WorkManagerImpl.backoffDelayMs is
 * static, so it is shortened for the retry and reset after the test.
 */
package ir.tapsell.mediation.report

import adserver.AdServerStandIn
import android.view.View
import androidx.work.impl.WorkManagerImpl
import app.mediation.request.RequestErrorListener
import app.mediation.state.NetworkSelection
import app.state.ValueHolder
import com.google.android.gms.internal.measurement.n2
import com.valnotor.tapsellnativeads.AppHarness
import com.valnotor.tapsellnativeads.R
import components.MediatorComponents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The mediation reports from the app's start: stored, sent in batches by interval and by count, retried after a failure. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    private val server = AppHarness.server

    @After
    fun close() {
        // Puts back the long delay so a shortened backoff does not carry into other tests in the
        // JVM.
        WorkManagerImpl.backoffDelayMs = 30_000L
    }

    /** The types of the reports in each batch the server received, sorted, e.g. "FILL,IMPRESSION:INITIAL". */
    private fun batches() = server.receivedAt("reports").map { request ->
        Regex("\"type\":\"(\\w+)\"(,\"state\":\"(\\w+)\")?").findAll(request.body)
            .map { it.groupValues[1] + if (it.groupValues[3].isEmpty()) "" else ":" + it.groupValues[3] }.sorted().joinToString(",")
    }

    @Test
    fun reportsAreStoredAndSentByIntervalByCountAndAgainAfterAFailure() {
        val settings = mapOf(
            "id" to "config-1",
            "mediationReportBulkCount" to 3, "mediationReportInterval" to 5000, "logcatLogDataEnabled" to true
        )
        // Answers ads for both zones the two views below use.
        AdServerStandIn.install(server, setOf("zone-a", "zone-b"))
        // Short enough that the retry of the failed send lands inside the waits below.
        WorkManagerImpl.backoffDelayMs = 300
        val app = AppHarness.launch(settings)
        app.invoke("tapsell_native_ads", "initialize", mapOf("appId" to "app"))
        // This component's stored reports are watched directly, so the test can see what is kept
        // before and after sends.
        val reports = MediatorComponents.reportManager()

        // A filled and shown ad stores two reports: below the count, the interval sends them.
        app.createView(1, mapOf("zoneId" to "zone-a"))
        // Two reports, a fill and an initial impression, stay below the count of 3, so nothing is
        // sent yet.
        assertTrue(AppHarness.awaitUntil { reports.storedReports.size == 2 })
        assertTrue(batches().isEmpty())
        // 9000 ms covers the 5000 ms interval plus scheduling slack.
        assertTrue(AppHarness.awaitUntil(9000) { batches().isNotEmpty() })
        assertEquals(listOf("FILL,IMPRESSION:INITIAL"), batches())
        val fill = server.receivedAt("reports")[0].body
        assertTrue(fill.contains("\"zoneId\":\"zone-a\"") && fill.contains("\"configId\":\"config-1\"") &&
            fill.contains("\"waterfallId\":\"waterfall-zone-a\"") && fill.contains("\"connection\":"))

        // The network that filled fails afterwards: a refill report, the third one, sends at once.
        val requester = n2.f!!.requester.adRequester
        // single() fails unless exactly one fill is tracked, and zone-a's fill is that one. The
        // listener below is driven with this id and expects to store a REFILL report with result
        // FAILURE.
        val id = requester.requestStateHolder.tracker.fills.keys.single()
        val source = ValueHolder<String>().apply { value = id }
        val config = requester.waterfalls.getValue(id).d.single()
        RequestErrorListener(requester, NetworkSelection("Legacy", listOf(id)), config, source, app.activity, listOf(id), config.d)
            .d(id, "Late failure")
        // The 3500 ms wait is below the 5000 ms interval, so only the count of 3 can explain this
        // second batch.
        assertTrue(AppHarness.awaitUntil(3500) { batches().size == 2 })
        assertEquals("REFILL", batches()[1])
        assertTrue(server.receivedAt("reports")[1].body.contains("\"result\":\"FAILURE\""))

        // A failed send is tried again until the server takes the reports.
        server.routes["reports"] = { null }
        app.createView(2, mapOf("zoneId" to "zone-b"))
        // The earlier batches emptied the store, so zone-b's fill and impression bring it back to
        // 2.
        assertTrue(AppHarness.awaitUntil { reports.storedReports.size == 2 })
        // The click adds IMPRESSION:CLICKED, the third report, which reaches the count and starts
        // a send that fails.
        app.view(2)!!.adView.findViewById<View>(R.id.tapsell_ad_cta)!!.performClick()
        // Four requests means the two earlier batches, the failed send and at least one retry.
        assertTrue(AppHarness.awaitUntil { server.receivedAt("reports").size >= 4 })
        assertTrue(ShadowLog.getLogs().any { it.msg.startsWith("Scheduling a retry for sending reports due to failure.") })
        // A failed send keeps all 3 reports stored.
        assertEquals(3, reports.storedReports.size)
        server.routes["reports"] = { "{}" }
        assertTrue(AppHarness.awaitUntil { reports.storedReports.isEmpty() })
        assertEquals("FILL,IMPRESSION:CLICKED,IMPRESSION:INITIAL", batches().last())
        val sent = ShadowLog.getLogs().filter { it.msg.startsWith("Reports were successfully sent.") }.map { it.msg }
        // The three successes are the interval batch, the refill batch and this last batch, so
        // sent[1] is the refill one.
        assertEquals(3, sent.size)
        assertTrue(sent[1], sent[1].contains("Refill=1"))
    }
}
