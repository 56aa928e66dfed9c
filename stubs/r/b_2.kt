// Stand-in for WorkManager's StartStopTokens (WorkManager is not on Maven Central): the token of each running work
// generation.
package r

import C1.j_2
import u1.i_2

class b_2 {
    @JvmField val a = LinkedHashMap<j_2, i_2>()
    private val tokens get() = a

    /** Removes and answers the tokens of every generation of [workSpecId]. */
    fun a(workSpecId: String): List<i_2> {
        val removed = tokens.filterKeys { it.a == workSpecId }
        removed.keys.forEach { tokens.remove(it) }
        return removed.values.toList()
    }

    /** The token of [id], made on first use. */
    fun b(id: j_2): i_2 = tokens.getOrPut(id) { i_2(id) }

    /** Removes and answers the token of [id]. */
    fun c(id: j_2): i_2? = tokens.remove(id)
}
