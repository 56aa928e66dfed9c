// Stand-in for the Metrix analytics SDK's core component (Metrix is not on Maven Central): registered once the core
// module has started; the device stamp needs it.
package core

import android.content.Context

class CoreComponent(@JvmField val context: Context)
