// Stand-in for androidx.concurrent's Deferred.asListenableFuture completion handler (androidx is not served here):
// completes the future's completer with the finished Deferred's value, cancellation or failure.
package completion

import concurrent.ResultCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

class CompletionRelay(private val completer: ResultCallback, private val kind: Int, private val job: kotlinx.coroutines.Job) :
    (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set((job as Deferred<*>).getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
