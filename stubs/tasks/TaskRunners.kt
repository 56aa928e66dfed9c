// Stand-in for Play services' TaskExecutors (Play services is not on Maven Central).
package tasks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object TaskRunners {
    /** The main thread. */
    val main: Executor = Executor { Handler(Looper.getMainLooper()).post(it) }
}
