// Stand-in for a Play services task chain (not on Maven Central): the state one step of the chain hands to the next,
// the session PluginHub's continuation opens on it, and the failed-step pass-through.
package chain

import android.content.Context
import app.async.PendingResult
import app.async.PendingResults
import java.util.concurrent.Executor

/** The chain's settings, with the context it runs in. */
class ChainConfig(@JvmField val context: Context)

/** One run of the chain over [globalState], its callbacks on [executor]. */
class ChainSession(
    @JvmField val context: Context,
    @JvmField val config: ChainConfig,
    @JvmField val globalState: Any,
    @JvmField val executor: Executor,
)

class TaskChainState(@JvmField var globalState: Any?) {
    @JvmField var session: ChainSession? = null

    /** Lets go of what the state holds. */
    fun release() {
        globalState = null
        session = null
    }
}

object ChainTasks {
    /** A result failed with the failed [task]'s error. */
    fun fromFailed(task: PendingResult): PendingResult =
        PendingResults.failed(task.getException() ?: IllegalStateException("Task did not succeed"))
}
