// Stand-in for WorkManager's ConstraintListener (WorkManager is not on Maven Central): told when the network comes up
// or goes down.
package z1

interface a_2 {
    fun a(connected: Boolean)
}
