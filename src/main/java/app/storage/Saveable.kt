package app.storage

import android.content.SharedPreferences

/** A stored collection of TapsellStorage that writes its unsaved changes into the editor. */
interface Saveable {
    fun writeTo(editor: SharedPreferences.Editor)
}
