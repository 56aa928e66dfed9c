// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver as WorkManager's Deferred.asListenableFuture
// makes it (kind 19, the one SdkUtils.toFuture uses; androidx is not on Maven Central): it completes the future
// with the deferred's outcome.
package plugin

import concurrent.ResultCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

class FutureResolver(private val target: Any?, private val kind: Int) : (ResultCallback) -> Any? {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(completer: ResultCallback): Any? {
        val job = target as Deferred<*>
        job.invokeOnCompletion { cause ->
            when (cause) {
                null -> completer.set(job.getCompleted())
                is CancellationException -> completer.setCancelled()
                else -> completer.setException(cause)
            }
        }
        return "Deferred.asListenableFuture"
    }
}
