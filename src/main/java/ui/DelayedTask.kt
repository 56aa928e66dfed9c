package ui

import tapsell.nativeads.PluginState

/**
 * The plugin's fallback after its first initialize (kind 2): marks the plugin ready even if the SDK
 * never reported the end of its initialization, and runs the queued ad loads.
 */
class DelayedTask(val kind: Int) : Runnable {
    override fun run() {
        synchronized(PluginState) {
            PluginState.sdkReady = true
            PluginState.logDebug("No SDK initialization callback after 7 s; treating the SDK as ready.")
            PluginState.flushPendingActions()
        }
    }
}
