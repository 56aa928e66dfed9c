// Stand-in for WorkManager's BaseConstraintController (WorkManager is not on Maven Central): a listener's registration
// with tracker [a], which DispatchLambda 27 ends.
package androidx.work.impl.constraints.controllers

import androidx.work.impl.constraints.trackers.NetworkStateTracker

class BaseConstraintController(@JvmField val a: NetworkStateTracker)
