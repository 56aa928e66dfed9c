/*
 * Runs each submitted command, immediate or delayed, on the Android main thread by posting it to a
 * new Handler on the main looper.
 */
package app.storage

import android.os.Handler
import android.os.Looper
import app.timing.Duration
import ir.metrix.internal.MetrixExecutor

class MainThreadExecutor(
    name: String,
    corePoolSize: Int,
    maxPoolSize: Int,
) : MetrixExecutor(name, corePoolSize, maxPoolSize) {

    override fun execute(command: Runnable) {
        Handler(Looper.getMainLooper()).post {
            command.run()
        }
    }

    override fun d(
        duration: Duration?,
        block: () -> Unit,
    ) {
        // A null duration throws here.
        Handler(Looper.getMainLooper()).postDelayed({ block() }, duration!!.toMillis())
    }
}
