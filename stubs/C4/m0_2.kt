// Stand-in for WorkManager's cancel-by-name runnable (scrambled C4.m0_2), kind 2: cancel the work enqueued under a
// unique name.
package C4

import androidx.work.impl.WorkDatabase
import u1.q_2

class m0_2(private val database: WorkDatabase, private val kind: Int, private val name: String, private val workManager: q_2) :
    Runnable {
    override fun run() {
        database.unfinishedWork(name).forEach { workManager.cancel(it) }
    }
}
