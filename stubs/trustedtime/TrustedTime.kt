// Stand-in for Play services' TrustedTime client factory and the Tasks helpers its set-up uses (Play services is not on
// Maven Central). Play services does not run on this host, so creating a client fails.
package trustedtime

import android.content.Context
import app.async.PendingResult
import app.async.PendingResults
import app.async.TaskStep
import java.util.concurrent.Executor

/** Creates the process's TrustedTime client, once. */
class TrustedTimeSource(context: Context) {
    val lock = Any()
    var clientTask: PendingResult? = null
    val options = "trusted_time"
    val api = Api(context)

    class Api(private val context: Context) {
        fun createClient(options: Any): PendingResult =
            PendingResults.failed(IllegalStateException("Google Play services is not available for $options"))
    }
}

/** Runs a task where it is handed over. */
object DirectExecutor : Executor {
    val INSTANCE: Executor = this

    override fun execute(command: Runnable) = command.run()
}

/** The continuation of kind 3: the created client, passed on as is. */
class ContinuationStep(private val kind: Int) : TaskStep {
    override fun proceed(task: PendingResult): Any? = task
}
