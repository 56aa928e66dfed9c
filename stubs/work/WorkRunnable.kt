// Stand-in for the Metrix SDK's task start as its WorkManager worker makes it (Metrix is not served here): runs the
// task's work and completes [completer] with its outcome.
package work

import concurrent.ResultCallback
import ir.metrix.internal.task.MetrixTask

class WorkRunnable(private val task: MetrixTask, private val completer: ResultCallback, private val kind: Int) : Runnable {
    override fun run() {
        val future = task.b()
        future.addListener({
            try {
                completer.set(future.get())
            } catch (e: Exception) {
                completer.setException(e.cause ?: e)
            }
        }, { it.run() })
    }
}
