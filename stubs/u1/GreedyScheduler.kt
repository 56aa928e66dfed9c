// Stand-in for WorkManager's GreedyScheduler (WorkManager is not on Maven Central): runs work as soon as it may, after
// its initial delay.
package u1

import androidx.work.impl.WorkSpec

class GreedyScheduler(private val workManager: q_2) {
    fun schedule(specs: List<WorkSpec>) {
        for (spec in specs) {
            spec.scheduled = true
            workManager.runLater(spec, spec.request.initialDelayMs)
        }
    }
}
