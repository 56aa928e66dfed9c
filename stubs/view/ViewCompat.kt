// Stand-in for androidx.core's ViewCompat state (androidx is not on Maven Central): the per-view record that
// SdkUtils.dispatchUnhandledKeyEventBeforeCallback keeps under R.id.tag_unhandled_key_event_manager.
package view

import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Which views hold unhandled-key listeners, which view captured each key, and the last pre-dispatched event. */
class UnhandledKeyEventState {
    @JvmField var viewsContainingListeners: WeakHashMap<View, Boolean>? = null
    @JvmField var capturedKeys: SparseArray<WeakReference<View>>? = null
    @JvmField var lastDispatchedPreViewKeyEvent: WeakReference<KeyEvent>? = null

    companion object {
        /** The views that have unhandled-key listeners. */
        @JvmField val viewsWithListeners = ArrayList<WeakReference<View>>()
    }
}

/** ViewCompat's static state; nothing sets it in this build. */
object ViewCompatFields {
    @JvmField var field: Any? = null
}
