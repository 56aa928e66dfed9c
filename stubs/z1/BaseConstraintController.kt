// Stand-in for WorkManager's BaseConstraintController (WorkManager is not on Maven Central): a listener's registration
// with tracker [a], which DispatchLambda 27 ends.
package z1

class c_2(@JvmField val a: NetworkStateTracker)
