// Stand-in for the Metrix analytics SDK's crash filter (Metrix is not on Maven Central): tells a throwable raised in
// Metrix's own code from one of the app's.
package errors

object SdkThrowables {
    /** True when [throwable] or one of its causes went through a Metrix class. */
    @JvmStatic
    fun isSdkThrowable(throwable: Throwable): Boolean =
        generateSequence(throwable) { it.cause }.take(10).any { t -> t.stackTrace.any { it.className.startsWith("ir.metrix.") } }
}
