// Stand-in for the Flutter embedding's combining-character handling of key events (not served here): a dead key's
// accent is kept and combined with the next character.
package support

import android.view.KeyCharacterMap

class CodePointCombiner {
    private var accent = 0

    /** The character [codePoint] gives after any pending accent, or null for none. */
    fun combine(codePoint: Int): Char? {
        if (codePoint == 0) return null
        if (codePoint and KeyCharacterMap.COMBINING_ACCENT != 0) {
            accent = codePoint and KeyCharacterMap.COMBINING_ACCENT_MASK
            return accent.toChar()
        }
        val combined = if (accent != 0) KeyCharacterMap.getDeadChar(accent, codePoint) else 0
        accent = 0
        return (if (combined != 0) combined else codePoint).toChar()
    }
}
