// Stand-in for RecyclerView's ViewBoundsCheck pieces under their scrambled names (V0; RecyclerView is not on Maven
// Central): the bound flags (c0_2) and the callback that measures the parent and its children (d0_2).
package V0

import android.view.View

class c0_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = 0
    @JvmField var d = 0
    @JvmField var e = 0

    private fun compare(x: Int, y: Int) = if (x > y) 1 else if (x == y) 2 else 4

    /** Whether the child's start [d] and end [e] stand to the parent's start [b] and end [c] as the flags [a] ask. */
    fun a(): Boolean {
        if (a and 0x7 != 0 && a and compare(d, b) == 0) return false
        if (a and 0x70 != 0 && a and (compare(d, c) shl 4) == 0) return false
        if (a and 0x700 != 0 && a and (compare(e, b) shl 8) == 0) return false
        if (a and 0x7000 != 0 && a and (compare(e, c) shl 12) == 0) return false
        return true
    }
}

interface d0_2 {
    fun h(): Int

    fun j(): Int

    fun k(index: Int): View

    fun e(view: View): Int

    fun m(view: View): Int
}
