// Stand-in for WorkManager's GreedyScheduler (WorkManager is not on Maven Central): runs work as soon as it may, after
// its initial delay.
package androidx.work.impl.background.greedy

import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkSpec

class GreedyScheduler(private val workManager: WorkManagerImpl) {
    fun schedule(specs: List<WorkSpec>) {
        for (spec in specs) {
            spec.scheduled = true
            workManager.runLater(spec, spec.request.initialDelayMs)
        }
    }
}
