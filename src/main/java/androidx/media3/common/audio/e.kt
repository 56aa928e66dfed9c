package androidx.media3.common.audio

import androidx.media3.extractor.Extractor
import tapsell.nativeads.PluginState

/**
 * Small callbacks merged under one name; kind 14 is the tapsell_native_ads plugin's listener for the
 * end of the SDK's initialization.
 */
class e(val kind: Int) {
    /** media3's extractor extension loader: the class it loads. */
    constructor(kind: Int, className: String) : this(kind) {
        this.className = className
    }

    private var className: String? = null

    /** The extension's (flags) constructor; ClassNotFoundException while the extension is absent. */
    fun g(): java.lang.reflect.Constructor<*> =
        Class.forName(className!!).asSubclass(Extractor::class.java).getConstructor(Int::class.javaPrimitiveType)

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
