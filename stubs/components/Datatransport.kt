// Stand-in for Google datatransport's backend registry and creation context (not on Maven Central): what
// PlatformBridge kind 19 builds from the context and the creation-context factory (ir.tapsell.sdk.N_2).
package components

import android.content.Context

/** The creation context over its context provider [contextProvider]. */
class ComponentConfig(@JvmField val contextProvider: Any?)

class ContextComponent(@JvmField val context: Context, @JvmField val config: ComponentConfig)
