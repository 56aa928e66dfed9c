// Stand-in for WorkManager's Schedulers (WorkManager is not on Maven Central): hands enqueued work to the schedulers.
package androidx.work.impl

import android.content.Context
import androidx.work.impl.WorkSpec.State
import androidx.work.impl.background.greedy.GreedyScheduler

object Schedulers {
    /** Hands the enqueued work no scheduler has yet to [schedulers]. */
    @JvmStatic
    fun b(context: Context, database: WorkDatabase, schedulers: List<GreedyScheduler>) {
        val ready = synchronized(database) {
            database.workSpecs.values.filter { it.state == State.ENQUEUED && !it.scheduled }.onEach { it.scheduled = true }
        }
        schedulers.forEach { it.schedule(ready) }
    }
}
