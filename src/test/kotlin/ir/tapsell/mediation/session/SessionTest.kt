/*
 * Checks session tracking in the launched app. Each resumed activity's name joins the session
 * flow. Pausing starts the "tapsell_session_end_detector" work, which ends the session once the
 * app has stayed in the background for endSessionTriggerTime. The end logs "Session ended",
 * publishes the id and number on endSignal and empties the flow, and the next resume starts a new
 * id with the number raised by one. The second test checks that an activity resumed before the
 * trigger keeps the same session.
 */
package ir.tapsell.mediation.session

import android.app.Activity
import app.storage.ComponentRegistry
import com.valnotor.tapsellnativeads.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Session module: sessions from the app's activities, ended by the "tapsell_session_end_detector" work. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * Recording starts when the instance is built, so the logs of the launch itself are caught.
     */
    private val logs = AppHarness.recordLogs()


    /** Launches the app with the session end after [endAfterMs] in the background. */
    private fun launch(endAfterMs: Int): AppHarness {
        // The stored settings, as the remote config (also the stand-in's answer) left them.
        return AppHarness.launch(mapOf("endSessionTriggerTime" to endAfterMs))
    }

    /**
     * A getter, so each read fetches the component registered now rather than one kept from
     * earlier.
     */
    private val manager get() = ComponentRegistry.getComponent(SessionComponent::class.java)!!.flowManager

    private fun flow() = manager.sessionFlow.map { it.name }

    private fun ended() = logs.filter { it.message == "Session ended" }

    @Test
    fun tracksActivitiesAndEndsTheSessionAfterThePause() {
        // A 300 ms trigger keeps the wait for the end short.
        val app = launch(300)
        val ids = manager.sessionIdProvider
        val firstId = ids.sessionId
        assertTrue(firstId.isNotEmpty())
        // The first session is numbered 0.
        assertEquals(0, ids.sessionNumber)
        assertEquals(listOf("MainActivity"), flow())

        app.controller.pause()
        assertTrue(AppHarness.awaitUntil { ended().isNotEmpty() })
        // Lets the queued work finish so the task's start log is in before it is checked.
        AppHarness.settle()
        assertTrue(logs.any { it.message == "Task SessionEndDetector started" && it.data["Unique Name"] == "tapsell_session_end_detector" })
        assertEquals(firstId, ended().single().data["Session Id"])
        // The signal carries the ended session's id and its number 0.
        assertEquals(SessionInfo(firstId, 0), manager.endSignal.value)
        assertTrue(manager.sessionFlow.isEmpty())

        app.controller.resume()
        AppHarness.settle()
        // A fresh id, and the number goes from 0 to 1.
        assertNotEquals(firstId, ids.sessionId)
        assertEquals(1, ids.sessionNumber)
        assertEquals(listOf("MainActivity"), flow())
    }

    @Test
    fun anActivityResumedBeforeTheTriggerTimeKeepsTheSession() {
        // 8000 ms is far longer than the steps below, so nothing ends early.
        val app = launch(8000)
        val firstId = manager.sessionIdProvider.sessionId
        app.controller.pause()
        AppHarness.settle()
        // Another activity resumes after the pause and is added to the same session's flow.
        val other = Robolectric.buildActivity(Activity::class.java).setup()
        AppHarness.settle()
        assertEquals(listOf("MainActivity", "Activity"), flow())

        // The same activity again extends its own entry.
        val lastPause = System.currentTimeMillis()
        // Pausing and resuming the same activity restarts the countdown from this pause.
        other.pause()
        AppHarness.settle()
        other.resume()
        // Past the trigger of the last pause, counted from that pause.
        Thread.sleep(maxOf(0L, lastPause + 8500 - System.currentTimeMillis()))
        AppHarness.settle()
        assertEquals(listOf("MainActivity", "Activity"), flow())
        assertTrue(ended().isEmpty())
        assertEquals(firstId, manager.sessionIdProvider.sessionId)
        // The detector task never even started, so the resume came in before any run of it.
        assertFalse(logs.any { it.message == "Task SessionEndDetector started" })
    }
}
