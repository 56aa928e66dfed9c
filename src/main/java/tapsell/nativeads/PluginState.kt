package tapsell.nativeads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Process-wide coordination state used by [TapsellNativeAdsPlugin]: the logging flag,
 * the readiness flags, the current [Activity] and the actions waiting for them.
 */
internal object PluginState {
    @Volatile var loggingEnabled = false

    /** True once Dart's `initialize()` has called into this plugin at least once. */
    @Volatile var listening = false

    /** Readiness flag; either this one or [sdkReady] lets queued actions run. */
    @Volatile var sdkInitialized = false

    /** Readiness flag; either this one or [sdkInitialized] lets queued actions run. */
    @Volatile var sdkReady = false

    @Volatile var activity: Activity? = null

    val mainHandler = Handler(Looper.getMainLooper())
    val pendingActions = mutableListOf<() -> Unit>()

    fun logDebug(message: String) {
        if (loggingEnabled) {
            Log.d("TapsellNativeAds", message)
        }
    }

    /**
     * Runs all queued actions once a readiness flag ([sdkInitialized] or [sdkReady]) is set
     * and an [Activity] is available ([activity]); a no-op otherwise.
     */
    @Synchronized
    fun flushPendingActions() {
        if (!(sdkInitialized || sdkReady) || activity == null) return
        if (pendingActions.isEmpty()) return
        // Copying and then clearing means actions queued while these run are not iterated now;
        // they wait for the next flush.
        val actionsToRun = pendingActions.toList()
        pendingActions.clear()
        for (action in actionsToRun) {
            action()
        }
    }
}
