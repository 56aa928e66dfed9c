// Stand-ins for two outside pieces PlatformBridge names in its own package (not served here): the Flutter embedding's
// keyboard manager, which hands key events to its responders, and Room's insertion adapter of a WorkManager DAO.
package app.bridge

import androidx.work.impl.WorkDatabase
import keyboard.KeyResponder

class KeyboardDispatcher(@JvmField val responders: Array<KeyResponder>)

/** Inserts rows of one entity kind into [database]. */
class InsertionAdapter(@JvmField val database: WorkDatabase, @JvmField val kind: Int)
