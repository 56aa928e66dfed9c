// Stand-in for the Flutter embedding's key handling (its KeyboardManager responders; the embedding is not served
// here): a responder of key events, the one that keeps the pressed keys, and the keyboard's settings.
package keyboard

import android.view.KeyEvent
import input.KeyEventCallback

interface KeyResponder {
    fun onKeyEvent(keyEvent: KeyEvent, callback: KeyEventCallback)
}

/** A responder that keeps the keys held down, physical key to logical key. */
abstract class EmbedderResponder : KeyResponder {
    val pressedKeys = HashMap<Long, Long>()
}

/** Keeps the keys held down (scan code to key code) and leaves every event to the other responders. */
class PressedKeys : EmbedderResponder() {
    override fun onKeyEvent(keyEvent: KeyEvent, callback: KeyEventCallback) {
        when (keyEvent.action) {
            KeyEvent.ACTION_DOWN -> pressedKeys[keyEvent.scanCode.toLong()] = keyEvent.keyCode.toLong()
            KeyEvent.ACTION_UP -> pressedKeys.remove(keyEvent.scanCode.toLong())
        }
        callback.onHandled(false)
    }
}

class KeyboardConfig
