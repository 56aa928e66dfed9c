// Stand-in for Play services' TrustedTime client and the pieces it is built from (Play services is not on Maven
// Central). Only built once Play services has created a client, which never happens on this host.
package app.trustedtime

import app.async.PendingResult
import java.util.concurrent.Executor
import java.util.concurrent.ThreadFactory

/** What Play services answers for a created client. */
class TimeSyncState

class TimeClientWrapper(val state: TimeSyncState)

class NamedThreadFactory(private val name: String) : ThreadFactory {
    override fun newThread(task: Runnable) = Thread(task, name)
}

/** Runs its tasks one at a time, in order, on [executor]. */
class SerialExecutor(private val executor: Executor, private val threadFactory: ThreadFactory, private val kind: Int) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(command: Runnable) {
        synchronized(queue) {
            queue.addLast(command)
            if (running) return
            running = true
        }
        executor.execute {
            while (true) {
                val next = synchronized(queue) { queue.removeFirstOrNull().also { if (it == null) running = false } } ?: break
                next.run()
            }
        }
    }
}

class TimeClientAdapter(val wrapper: TimeClientWrapper, val executor: Executor)

class TrustedTimeClient(val adapter: TimeClientAdapter, val binding: Any?)

object TaskFailures {
    /** A failed task, passed on as it is. */
    fun forward(task: PendingResult): PendingResult = task
}
