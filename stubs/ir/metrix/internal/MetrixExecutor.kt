// Stand-in for Metrix's internal executor base (ir.metrix.internal.MetrixExecutor): a pool of named threads
// that runs tasks now (execute) or after a delay (d).
package ir.metrix.internal

import app.timing.Duration
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class MetrixExecutor(name: String, corePoolSize: Int, maxPoolSize: Int) :
    ScheduledThreadPoolExecutor(corePoolSize, { Thread(it, name).apply { isDaemon = true } }) {

    init {
        if (maxPoolSize >= corePoolSize) maximumPoolSize = maxPoolSize
    }

    /** Runs [block] on this pool after [duration]. */
    open fun d(duration: Duration?, block: () -> Unit) {
        schedule({ block() }, duration!!.toMillis(), TimeUnit.MILLISECONDS)
    }
}
