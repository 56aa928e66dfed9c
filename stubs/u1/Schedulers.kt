// Stand-in for WorkManager's Schedulers (WorkManager is not on Maven Central): hands enqueued work to the schedulers.
package u1

import android.content.Context
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkSpec.State

object h_2 {
    /** Hands the enqueued work no scheduler has yet to [schedulers]. */
    @JvmStatic
    fun b(context: Context, database: WorkDatabase, schedulers: List<GreedyScheduler>) {
        val ready = synchronized(database) {
            database.workSpecs.values.filter { it.state == State.ENQUEUED && !it.scheduled }.onEach { it.scheduled = true }
        }
        schedulers.forEach { it.schedule(ready) }
    }
}
