package ir.tapsell.mediation.core.internal.task

import androidx.work.impl.WorkManagerImpl
import app.ads.WorkDescriptor
import app.storage.ComponentRegistry
import app.tasks.UserIdFetchTask
import com.valnotor.tapsellnativeads.AppHarness
import corecomponent.CoreComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.work.NetworkType
import java.util.concurrent.atomic.AtomicInteger

/** The SDK's background tasks on the WorkManager stand-in: start, retry, success, failure, attempt limit, cancel. */
@RunWith(RobolectricTestRunner::class)
class TasksTest {
    private val server = AppHarness.server
    private val logs = AppHarness.recordLogs()


    /** Launches the app with the user id fetched every [userIdIntervalMs], its first [userFailures] fetches answered 404. */
    private fun launch(userIdIntervalMs: Int, userFailures: Int) {
        WorkManagerImpl.backoffDelayMs = 50
        val answer = server.routes.getValue("user")
        val failures = AtomicInteger(userFailures)
        server.routes["user"] = { if (failures.getAndDecrement() > 0) null else answer(it) }
        AppHarness.launch(mapOf("userIdUpdateInterval" to userIdIntervalMs))
    }

    /** The attempts started under the unique work [name]. */
    private fun attempts(name: String) = logs.filter { it.message == "Task UserIdFetch started" && it.data["Unique Name"] == name }

    /** The results the runs of [name] finished with, in order. */
    private fun results(name: String): List<String> {
        val ids = attempts(name).map { it.data["Work Id"] }.toSet()
        return logs.filter { it.message!!.startsWith("Task UserIdFetch finished with result ") && it.data["Id"] in ids }
            .map { it.message!!.substringAfterLast(' ') }
    }

    @Test
    fun periodicTaskRetriesUntilItSucceedsThenRunsAgain() {
        launch(userIdIntervalMs = 500, userFailures = 2)
        val name = "tapsell_user_id_fetch_task"
        assertTrue(AppHarness.awaitUntil { results(name).size >= 4 })
        assertEquals(listOf("Retry", "Retry", "Success", "Success"), results(name).take(4))
        assertEquals(listOf(1, 2, 3, 1), attempts(name).take(4).map { it.data["Attempt"] })
    }

    @Test
    fun attemptLimitAbortsTheTaskAndCancelStopsRetries() {
        launch(userIdIntervalMs = 60_000, userFailures = Int.MAX_VALUE)
        val scheduler = ComponentRegistry.getComponent(CoreComponent::class.java)!!.taskScheduler()
        scheduler.schedule(object : WorkDescriptor() {
            override val workName = "limited_fetch"
            override val workerClass = UserIdFetchTask::class
            override val requiredNetworkType = NetworkType.NOT_REQUIRED
            override val maxAttemptsCount = 3
        })
        assertTrue(AppHarness.awaitUntil { results("limited_fetch").size == 3 })
        assertEquals(listOf("Retry", "Retry", "Failure"), results("limited_fetch"))
        assertEquals(1, logs.count { it.message == "Maximum number of attempts reached for task UserIdFetch, the task will be aborted" })

        // Without a limit (-1) the periodic fetch keeps retrying, until it is cancelled.
        val periodic = "tapsell_user_id_fetch_task"
        assertTrue(AppHarness.awaitUntil { attempts(periodic).size >= 4 })
        scheduler.cancelTask(periodic)
        AppHarness.settle()
        Thread.sleep(300) // the work manager's own thread takes the cancel
        val started = attempts(periodic).size
        Thread.sleep(1500)
        AppHarness.settle()
        assertEquals(started, attempts(periodic).size)
        assertEquals(3, attempts("limited_fetch").size)
    }
}
