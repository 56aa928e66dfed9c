// Stand-in for pieces of Google Analytics for Firebase's measurement runtime (not on Maven Central): consent states,
// the upload-response callback and the runtime's logger, as PluginHub uses them.
package analytics

import java.io.IOException

/** A consent state; a single character holds one as its ordinal digit. */
enum class ConsentStatus { UNINITIALIZED, POLICY, DENIED, GRANTED }

object ConsentSettings {
    @JvmStatic
    fun statusOf(code: Char): ConsentStatus = ConsentStatus.values().getOrNull(code - '0') ?: ConsentStatus.UNINITIALIZED
}

/** Told how an upload went. */
interface UploadCallback {
    fun reportFailure(name: String?, status: Int, error: IOException?, body: ByteArray?, headers: MutableMap<String, MutableList<String>>?)
}

/** Handles the server's answer to an upload. */
interface UploadController {
    fun onUploadResponse(name: String?, status: Int, error: IOException?, body: ByteArray?, headers: MutableMap<String, MutableList<String>>?)
}

/** The runtime's logger, writing under its tag; usable once [initialized]. */
class AnalyticsLogger(private val tag: String) {
    @Volatile
    var initialized = false

    fun getTag() = tag
}

class AnalyticsRuntime(@JvmField val logger: AnalyticsLogger) {
    companion object {
        @JvmStatic
        fun checkInitialized(logger: AnalyticsLogger) = check(logger.initialized) { "Component not initialized" }
    }
}
