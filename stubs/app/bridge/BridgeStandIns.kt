// Stand-ins for two outside pieces PlatformBridge names in its own package (not served here): the Flutter embedding's
// keyboard manager, which hands key events to its responders, and Room's insertion adapter of a WorkManager DAO.
package app.bridge

import androidx.work.impl.WorkDatabase
import android.view.KeyEvent
import keyboard.KeyResponder

class KeyboardDispatcher(@JvmField val responders: Array<KeyResponder>) {
    /** Hands [event] to every responder; [onUnhandled] runs once all have answered and none handled it. */
    fun handle(event: KeyEvent, onUnhandled: () -> Unit) {
        var pending = responders.size
        var handled = false
        responders.forEach {
            it.onKeyEvent(event) { answer ->
                handled = handled || answer
                if (--pending == 0 && !handled) onUnhandled()
            }
        }
    }
}

/** Inserts rows of one entity kind into [database]. */
class InsertionAdapter(@JvmField val database: WorkDatabase, @JvmField val kind: Int)
