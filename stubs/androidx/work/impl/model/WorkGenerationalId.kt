// Stand-in for WorkManager's WorkGenerationalId (WorkManager is not on Maven Central): a work's id and generation.
package androidx.work.impl.model

data class WorkGenerationalId(@JvmField val a: String, @JvmField val b: Int) {
    val workSpecId: String get() = a
}
