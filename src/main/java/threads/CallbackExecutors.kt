package threads

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Executors that API callbacks are delivered on. */
object CallbackExecutors {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs each callback on the main thread. */
    val main = Executor { handler.post(it) }
}
