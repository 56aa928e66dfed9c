// Stand-in for WorkManager's WorkGenerationalId (WorkManager is not on Maven Central): a work's id and generation.
package C1

data class j_2(@JvmField val a: String, @JvmField val b: Int) {
    val workSpecId: String get() = a
}
