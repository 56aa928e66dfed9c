// Stand-in for WorkManager's androidx.work.Data and WorkerParameters (WorkManager is not on Maven Central).
package androidx.work

import java.util.UUID

/** A work's input values. */
class Data(values: Map<String, Any?>) {
    private val values = HashMap(values)

    fun getString(key: String): String? = values[key] as? String

    /** The same as [getString] (the name Metrix's code uses). */
    fun d(key: String): String? = getString(key)

    fun getInt(key: String, defaultValue: Int): Int = values[key] as? Int ?: defaultValue

    /** The attempt limit the SDK's scheduler stores under "%max_attempts"; -1 means no limit. */
    fun b(): Int = getInt("%max_attempts", -1)
}

/** What a worker is started with: [a] the work's id, [b] its input, [c] the runs before this one. */
class WorkerParameters(@JvmField val a: UUID, @JvmField val b: Data, @JvmField val c: Int)
