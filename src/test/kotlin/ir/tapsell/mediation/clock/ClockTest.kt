/*
 * Checks the SDK's clock module from app start against the harness's NTP server. The tests set the
 * host list through the tapsell.ntp.hosts system property before launch. Recorded log entries are
 * filtered by message and the Clock tag, ntp.requests counts what the server saw, and the synced
 * time is read back from storage under ntp_time. The second test then drives the synchronizer
 * directly to check its state rules.
 */
package ir.tapsell.mediation.clock

import app.clock.NtpSyncService
import app.clock.SyncState
import app.logging.LogEntry
import app.runtime.ActionLambda
import app.storage.ComponentRegistry
import clockcomponent.ClockComponent
import com.valnotor.tapsellnativeads.AppHarness
import corecomponent.CoreComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The synced clock (NTP, against the stand-in server) and the trusted clock, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ClockTest {
    private val ntp = AppHarness.ntp
    private val logs = AppHarness.recordLogs()

    private fun start(ntpHosts: String) {
        // Cleared before launch so that the request counts cover only this start.
        ntp.requests.clear()
        System.setProperty("tapsell.ntp.hosts", ntpHosts)
        AppHarness.launch()
    }

    private fun clockLogs(message: String) = logs.filter { it.message == message && it.tags.any { t -> t.name == "Clock" } }

    private fun clock() = ComponentRegistry.getComponent(ClockComponent::class.java)!!.clockProvider.get()

    private fun storage() = ComponentRegistry.getComponent(CoreComponent::class.java)!!.storage()

    @Test
    fun synchronizesWithTheNtpServerAtStartAndLeavesTrustedTimeOff() {
        start(ntp.address)
        assertTrue(AppHarness.awaitUntil { clockLogs("Time was synchronized successfully").isNotEmpty() })
        assertEquals(1, clockLogs("Start time synchronization: ${ntp.address}").size)
        assertEquals(1, ntp.requests.size)
        // The stored sync time must be within one minute of the wall clock.
        assertTrue(Math.abs(storage().getLong("ntp_time") - System.currentTimeMillis()) < 60_000)
        assertEquals(1, clockLogs("trusted-time client initialization skipped because gms is not available.").size)
        // With gms missing, as the log line says, no trusted-time client exists.
        assertNull(clock().trustedClock.client)
    }

    @Test
    fun failedHostIsLoggedThenNextTriedAndStateRulesHold() {
        // Port 0 cannot be sent to: the first host fails at once, the second answers.
        start("127.0.0.1:0, ${ntp.address}")
        // The failure is logged on the SDK's thread.
        assertTrue(AppHarness.awaitUntil { clockLogs("Time was synchronized successfully").isNotEmpty() && clockLogs("Synchronization was failed").isNotEmpty() })
        val failure = clockLogs("Synchronization was failed").single()
        // The failure entry names the failing host and is marked for remote logging together with
        // its exception.
        assertEquals("127.0.0.1:0", failure.data["host"])
        assertTrue(failure.remoteLog && failure.throwable != null)
        val synchronizer = clock().syncedClock.synchronizer
        assertEquals(SyncState.IDLE, synchronizer.state.get())

        // A sync already running: the call tries no host.
        synchronizer.state.set(SyncState.SYNCING)
        // While the state is SYNCING, the call sends nothing, so the count stays at the one
        // request from start-up.
        ActionLambda(synchronizer, 9).invoke()
        assertEquals(1, ntp.requests.size)

        // A response slower than the latency limit is ignored, not stored.
        val storedTime = storage().getLong("ntp_time")
        val strict = with(synchronizer) {
            // A copy of the synchronizer built from the same parts but with a latency limit of -1
            // ms, so any reply counts as too slow.
            NtpSyncService(client, deviceClock, responseStore, syncListener, listOf(ntp.address), requestTimeout, -1L, syncInterval, cacheValidity)
        }
        ActionLambda(strict, 9).invoke()
        AppHarness.settle()
        // The copy does send a request, bringing the count to two, yet the time under ntp_time
        // stays unchanged.
        assertEquals(2, ntp.requests.size)
        assertTrue(clockLogs("Synchronization was failed").last().throwable!!.message!!.contains("network latency"))
        assertEquals(storedTime, storage().getLong("ntp_time"))

        // A stopped service refuses to sync.
        synchronizer.state.set(SyncState.STOPPED)
        // runCatching captures the exception so that its message can be checked.
        val stopped = runCatching { ActionLambda(synchronizer, 9).invoke() }.exceptionOrNull()
        assertEquals("Service already shutdown", stopped?.message)
    }
}
