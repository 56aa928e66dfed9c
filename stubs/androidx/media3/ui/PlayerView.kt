// Stand-in for media3's PlayerView (androidx.media3.ui), not served by Maven Central:
// a plain view group that ad overlays are added to; it renders nothing.
package androidx.media3.ui

import android.content.Context
import android.widget.FrameLayout

class PlayerView(context: Context) : FrameLayout(context)
