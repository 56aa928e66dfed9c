// Stand-in for a serial executor's state (its queue, the running flag and the executor it hands each task to); its
// drain step is the tree's TaskRunner kind 26.
package executors

import java.util.concurrent.Executor

class SerialExecutor(@JvmField val executor: Executor) : Executor {
    @JvmField val queue = java.util.concurrent.ConcurrentLinkedQueue<Runnable>()
    @JvmField val running = java.util.concurrent.atomic.AtomicBoolean(false)

    override fun execute(command: Runnable) {
        queue.add(command)
        executor.execute(app.bridge2.TaskRunner(this, 26))
    }
}
