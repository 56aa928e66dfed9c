// Stand-in for WorkManager's StartStopToken (WorkManager is not on Maven Central): marks a started generation of a work.
package androidx.work.impl

import androidx.work.impl.model.WorkGenerationalId

class StartStopToken(@JvmField val a: WorkGenerationalId)
