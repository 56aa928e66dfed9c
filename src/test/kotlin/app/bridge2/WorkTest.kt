/*
 * Drives WorkManager through the app's own scheduling. The first test enqueues a delayed
 * UserIdFetchTask twice under one unique name, marks the first spec succeeded by hand in between,
 * cancels the name through the core component's task scheduler, and checks that only the
 * unfinished spec changes state. The second test registers an execution listener on the processor
 * before launching, so it sees the first worker run after start-up finish without a reschedule. It
 * then checks that the spec is still stored, that the processor no longer holds the worker, and
 * that the processor's log line was written.
 */
package app.bridge2

import androidx.work.ExistingWorkPolicy
import androidx.work.WorkRequestBuilder
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkSpec
import app.storage.ComponentRegistry
import app.tasks.UserIdFetchTask
import com.valnotor.tapsellnativeads.AppHarness
import corecomponent.CoreComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

/** WorkManager's jobs through the tree's pieces: unique-work cancel (CallbackRunnable 2), worker runs (20 and 19). */
@RunWith(RobolectricTestRunner::class)
class WorkTest {
    /**
     * A getter rather than a stored value, so every access resolves the manager again from the
     * current application.
     */
    private val workManager get() = WorkManagerImpl.A(RuntimeEnvironment.getApplication())

    /**
     * The store's values come back in its own iteration order, and the final assertion of the
     * first test compares states as an ordered list.
     */
    private fun specs(name: String) = workManager.p.workSpecs.values.filter { it.uniqueName == name }

    @Test
    fun aCancelledUniqueWorkIsCancelledAndAFinishedOneKeepsItsState() {
        // Must come before the scheduler lookup, because getComponent is asserted non-null and the
        // component is only there once the process has started.
        AppHarness.launch(mapOf("userIdUpdateInterval" to 60_000))
        val scheduler = ComponentRegistry.getComponent(CoreComponent::class.java)!!.taskScheduler()
        // Builds a new request on each call, so each enqueue gets its own id; the long initial
        // delay keeps the work from running during the test.
        val later = { WorkRequestBuilder(UserIdFetchTask::class.java).setInitialDelay(600_000).a() as app.work.OneTimeJobRequest }
        workManager.enqueueUnique("later_fetch", ExistingWorkPolicy.KEEP, later())
        assertTrue(AppHarness.awaitUntil { specs("later_fetch").isNotEmpty() })
        // Changes the stored spec object in place, so the store treats the work as finished
        // without it ever running.
        val finished = specs("later_fetch").single().apply { state = WorkSpec.State.SUCCEEDED }
        // Under KEEP a second spec still appears, which the next line waits for, because the
        // existing work under that name is no longer unfinished.
        workManager.enqueueUnique("later_fetch", ExistingWorkPolicy.KEEP, later())
        assertTrue(AppHarness.awaitUntil { specs("later_fetch").size == 2 })

        scheduler.cancelTask("later_fetch")
        assertTrue(AppHarness.awaitUntil { specs("later_fetch").any { it.state == WorkSpec.State.CANCELLED } })
        // Only the unfinished work is cancelled (the query leaves out states 2, 3 and 5).
        assertEquals(WorkSpec.State.SUCCEEDED, finished.state)
        assertEquals(listOf(WorkSpec.State.SUCCEEDED, WorkSpec.State.CANCELLED), specs("later_fetch").map { it.state })
    }

    @Test
    fun aWorkerRunsAndFinishesThroughTheProcessor() {
        // A thread-safe list, because the listener may be called off the test thread while
        // awaitUntil polls it.
        val executed = CopyOnWriteArrayList<Pair<String, Boolean>>()
        // Registered before launch so that the first execution, started during start-up, is not
        // missed.
        workManager.processor.listeners.add(app.work.ExecutionListener { id, reschedule -> executed.add(id.workSpecId to reschedule) })
        AppHarness.launch(mapOf("userIdUpdateInterval" to 60_000))
        // Thirty seconds instead of the default fifteen, leaving time for the worker to be
        // scheduled, run and finish.
        assertTrue(AppHarness.awaitUntil(30_000) { executed.isNotEmpty() })
        val (id, reschedule) = executed.first()
        assertEquals(false, reschedule)
        // The listener reports the workSpecId as a string, so it is matched against the string
        // form of each stored request's id.
        assertTrue(workManager.p.workSpecs.values.any { it.request.id.toString() == id })
        assertNull(workManager.processor.findWorker(id))
        assertTrue(ShadowLog.getLogsForTag(app.work.WorkProcessor.TAG).any { it.msg == "WorkProcessor $id executed; reschedule = false" })
    }
}
