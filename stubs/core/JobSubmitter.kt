// Stand-in for Play services' executor pieces (not on Maven Central): the task submitter PluginHub implements and the
// thread factory of its single-thread scheduled executor.
package core

import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

interface JobSubmitter {
    fun submitTask(task: Runnable): Future<*>
}

/** Names each thread after the executor [kind] and its number. */
class WorkerThreadFactory(private val kind: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(task: Runnable) = Thread(task, "worker-$kind-${count.incrementAndGet()}")
}
