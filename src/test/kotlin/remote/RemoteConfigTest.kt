package remote

import androidx.work.impl.WorkManagerImpl
import app.storage.ComponentRegistry
import com.valnotor.tapsellnativeads.AppHarness
import corecomponent.CoreComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The remote config fetched into the config store on its schedule, and the user id sent with the SDK headers. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val server = AppHarness.server

    @After
    fun close() {
        WorkManagerImpl.backoffDelayMs = 30_000L
    }

    private fun config() = ComponentRegistry.getComponent(CoreComponent::class.java)!!.configStore()

    @Test
    fun fetchesTheConfigOnItsScheduleAndSendsTheUserId() {
        val settings = mapOf("configUpdateEnabled" to true, "configUpdateInterval" to 500)
        server.config["marker"] = "first"
        WorkManagerImpl.backoffDelayMs = 300
        AppHarness.launch(settings)

        // The start fetches the config and the user id; the periodic task brings later changes.
        assertTrue(AppHarness.awaitUntil { config().getString("marker", "") == "first" })
        assertTrue(AppHarness.awaitUntil { ComponentRegistry.getComponent(CoreComponent::class.java)!!.userIdHolder().id == server.userId })
        server.config["marker"] = "second"
        assertTrue(AppHarness.awaitUntil { config().getString("marker", "") == "second" })

        // Every call carries the SDK headers; the user id once it is known.
        assertNull(server.received.first().headers["user-id"])
        for (request in server.received) {
            assertEquals("1.3.0", request.headers["sdk-version-name"])
            assertEquals("Android", request.headers["platform"])
        }
        assertEquals(server.userId, server.receivedAt("config").last().headers["user-id"])

        // Turned off by the config, the periodic fetch is cancelled.
        server.config["configUpdateEnabled"] = false
        assertTrue(AppHarness.awaitUntil { !config().getBoolean("configUpdateEnabled", true) })
        Thread.sleep(600)
        val fetches = server.receivedAt("config").size
        Thread.sleep(1500)
        assertEquals(fetches, server.receivedAt("config").size)

        // The next process sends the kept user id from its first call on, and tries a failed fetch again.
        val answer = server.routes.getValue("config")
        server.routes["config"] = { null }
        server.config["marker"] = "third"
        val before = server.received.size
        AppHarness.startProcess(settings + ("configUpdateEnabled" to false))
        assertTrue(AppHarness.awaitUntil { ShadowLog.getLogs().any { it.msg.startsWith("Fetching the remote config failed") } })
        assertEquals(server.userId, server.received.drop(before).first { it.path == "config" }.headers["user-id"])
        server.routes["config"] = answer
        assertTrue(AppHarness.awaitUntil { config().getString("marker", "") == "third" })
    }
}
