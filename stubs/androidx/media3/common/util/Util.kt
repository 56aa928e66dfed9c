// Stand-in for media3's Util (androidx.media3.common.util), not served by Maven Central: the helpers the code calls.
package androidx.media3.common.util

object Util {
    @JvmField
    val EMPTY_BYTE_ARRAY = ByteArray(0)

    /** [value] as a non-null type, unchecked, for values the caller knows are set. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> castNonNull(value: T?): T = value as T

    /** Completes [output] with the future [function] makes of [input]'s value, or with [input]'s failure. */
    @JvmStatic
    fun c(input: com.google.common.util.concurrent.ListenableFuture<Any?>, output: com.google.common.util.concurrent.SettableFuture<Any?>,
          function: com.google.common.util.concurrent.AsyncFunction<Any?, Any?>) {
        try {
            output.setFuture(function.apply(com.google.common.util.concurrent.Futures.getDone(input)))
        } catch (e: java.util.concurrent.ExecutionException) {
            output.setException(e.cause ?: e)
        } catch (e: Throwable) {
            output.setException(e)
        }
    }

    /** Runs [action], then completes [output] with [value], or with the action's failure. */
    @JvmStatic
    fun a(output: com.google.common.util.concurrent.SettableFuture<Any?>, action: Runnable, value: Any?) {
        try {
            action.run()
            output.set(value)
        } catch (e: Throwable) {
            output.setException(e)
        }
    }
}
