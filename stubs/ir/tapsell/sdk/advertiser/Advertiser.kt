// Stand-in for the legacy Tapsell SDK's ad activity and its video view (ir.tapsell.sdk.advertiser, the view scrambled
// as p; not served by any registry): the view's sound button [b] and the holder [i] of the activity it shows in.
package ir.tapsell.sdk.advertiser

import android.app.Activity
import android.widget.ImageView
import app.plugin.PluginHub

class TapsellAdActivity : Activity()

class p(@JvmField val b: ImageView, @JvmField val i: PluginHub)
