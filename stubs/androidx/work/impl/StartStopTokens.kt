// Stand-in for WorkManager's StartStopTokens (WorkManager is not on Maven Central): the token of each running work
// generation.
package androidx.work.impl

import androidx.work.impl.model.WorkGenerationalId

class StartStopTokens {
    @JvmField val a = LinkedHashMap<WorkGenerationalId, StartStopToken>()
    private val tokens get() = a

    /** Removes and answers the tokens of every generation of [workSpecId]. */
    fun a(workSpecId: String): List<StartStopToken> {
        val removed = tokens.filterKeys { it.a == workSpecId }
        removed.keys.forEach { tokens.remove(it) }
        return removed.values.toList()
    }

    /** The token of [id], made on first use. */
    fun b(id: WorkGenerationalId): StartStopToken = tokens.getOrPut(id) { StartStopToken(id) }

    /** Removes and answers the token of [id]. */
    fun c(id: WorkGenerationalId): StartStopToken? = tokens.remove(id)
}
