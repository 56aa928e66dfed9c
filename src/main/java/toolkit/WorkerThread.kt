package toolkit

import android.os.Handler
import android.os.Looper
import app.timing.Duration
import com.google.android.gms.internal.measurement.SdkExecutors
import java.util.concurrent.Executor

/**
 * A thread the SDK posts its work to: the main thread, or the SDK's single background (cpu) thread
 * that SdkExecutors.d runs on.
 */
class WorkerThread(private val main: Boolean) : Executor {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [task] later on this thread, after what was posted before it. */
    fun post(task: () -> Any?) {
        if (main) handler.post { task() } else SdkExecutors.d(task)
    }

    /** Runs [task] on this thread after [delay]. */
    fun schedule(delay: Duration, task: () -> Any?) {
        if (main) handler.postDelayed({ task() }, delay.toMillis()) else SdkExecutors.c(delay, task)
    }

    override fun execute(command: Runnable) = post { command.run() }
}
