// Stand-in for WorkManager's CancelWorkRunnable (WorkManager is not on Maven Central), kind 2: cancel the work with an id.
package A1

import java.util.UUID
import u1.q_2

class f_2(private val workManager: q_2, private val kind: Int, private val id: UUID) : Runnable {
    override fun run() {
        workManager.p.workSpecs[id]?.let { workManager.cancel(it) }
    }
}
