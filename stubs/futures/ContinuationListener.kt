// Stand-in for androidx.concurrent's ListenableFuture.await listener (androidx is not on Maven Central): resumes the
// waiting coroutine with the finished future's value, its failure's cause, or cancellation (kind 0, the one called).
package futures

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.Uninterruptibles
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationListener(
    private val future: ListenableFuture<*>,
    private val continuation: CancellableContinuation<Any?>,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (future.isCancelled) {
            continuation.cancel()
            return
        }
        try {
            continuation.resume(Uninterruptibles.getUninterruptibly(future))
        } catch (e: ExecutionException) {
            continuation.resumeWithException(e.cause ?: e)
        }
    }
}
