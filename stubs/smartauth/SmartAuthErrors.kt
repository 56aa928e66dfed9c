// Stand-in for the smart_auth Flutter plugin's Pigeon error wrapper (not served here): [code, message, details].
package smartauth

object SmartAuthErrors {
    @JvmStatic
    fun wrapError(error: Throwable): List<Any?> =
        listOf(error.javaClass.simpleName, error.toString(), "Cause: ${error.cause}, Stacktrace: ${android.util.Log.getStackTraceString(error)}")
}
