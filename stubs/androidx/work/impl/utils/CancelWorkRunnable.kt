// Stand-in for WorkManager's CancelWorkRunnable (WorkManager is not on Maven Central), kind 2: cancel the work with an id.
package androidx.work.impl.utils

import androidx.work.impl.WorkManagerImpl
import java.util.UUID

class CancelWorkRunnable(private val workManager: WorkManagerImpl, private val kind: Int, private val id: UUID) : Runnable {
    override fun run() {
        workManager.p.workSpecs[id]?.let { workManager.cancel(it) }
    }
}
