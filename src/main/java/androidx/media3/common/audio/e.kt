package androidx.media3.common.audio

import tapsell.nativeads.PluginState

/**
 * Small callbacks merged under one name; kind 14 is the tapsell_native_ads plugin's listener for the
 * end of the SDK's initialization.
 */
class e(val kind: Int) {
    /** Makes the plugin ready and runs the ad loads queued until then. */
    fun onInitializationComplete() {
        synchronized(PluginState) {
            PluginState.sdkInitialized = true
            PluginState.logDebug("Tapsell SDK initialization completed.")
            PluginState.flushPendingActions()
        }
    }

    /** The data sinks attached to this one when it is a cache's buffer (media/cache's ChunkLoader). */
    val sinks = ArrayList<Any?>()

    /** Attaches [sink]. */
    fun f(sink: Any?) {
        sinks.add(sink)
    }
}
