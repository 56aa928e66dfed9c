// Stand-in for Metrix's persisted store (ir.metrix.internal.PersistedStore; Metrix is not on Maven
// Central): [b] the preferences, [f] values set since the last save, [g] keys removed since then.
package ir.metrix.internal

import android.content.SharedPreferences

class PersistedStore(@JvmField val b: SharedPreferences) {
    @JvmField val f = HashMap<String, Any?>()
    @JvmField val g = HashSet<String>()

    /** Sets [key] to [value] (null removes it) and saves. */
    fun b(value: Boolean?, key: String) {
        if (value == null) {
            f.remove(key)
            g.add(key)
        } else {
            f[key] = value
            g.remove(key)
        }
        val editor = b.edit()
        g.forEach { editor.remove(it) }
        f.forEach { (k, v) -> if (v is Boolean) editor.putBoolean(k, v) }
        editor.apply()
    }
}
