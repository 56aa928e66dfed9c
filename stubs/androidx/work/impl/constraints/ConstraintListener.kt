// Stand-in for WorkManager's ConstraintListener (WorkManager is not on Maven Central): told when the network comes up
// or goes down.
package androidx.work.impl.constraints

interface ConstraintListener {
    fun a(connected: Boolean)
}
