// Stand-in for the legacy ad SDK's logger (not served here): writes to logcat.
package logging

object Logger {
    @JvmStatic
    fun tag(name: String) = "Tapsell-$name"

    @JvmStatic
    fun log(always: Boolean, priority: Int, tag: String, message: String, error: Throwable?) {
        android.util.Log.println(priority, tag, message + (error?.let { "\n" + android.util.Log.getStackTraceString(it) } ?: ""))
    }

    @JvmStatic
    fun error(tag: String, message: String) = log(false, android.util.Log.ERROR, tag(tag), message, null)
}
