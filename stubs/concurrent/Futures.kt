// Stand-in for androidx.concurrent's CallbackToFutureAdapter (Futures.future) and its Completer (ResultCallback).
package concurrent

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

/** Completes the future it was made for, once. */
class ResultCallback internal constructor(private val future: SettableFuture<Any?>) {
    fun set(value: Any?): Boolean = future.set(value)

    fun setException(error: Throwable): Boolean = future.setException(error)

    fun setCancelled(): Boolean = future.cancel(false)
}

object Futures {
    /** A future that [block] completes through the callback it is given; a throw fails the future. */
    fun future(block: futures.FutureResolver): ListenableFuture<Any?> {
        val future = SettableFuture.create<Any?>()
        val callback = ResultCallback(future)
        try {
            block.attachCompleter(callback)
        } catch (e: Throwable) {
            callback.setException(e)
        }
        return future
    }
}
