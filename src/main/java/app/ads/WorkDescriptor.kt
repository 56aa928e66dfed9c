package app.ads

import kotlin.reflect.KClass
import t1.A_2
import t1.o_2

/** A one-time task of the SDK: the unique work it is scheduled as, its worker and how it runs. */
abstract class WorkDescriptor {
    abstract val workName: String
    abstract val workerClass: KClass<*>
    open val requiredNetworkType: A_2 get() = A_2.CONNECTED
    open val existingWorkPolicy: o_2 get() = o_2.KEEP
    /** Runs before the task gives up; -1 for no limit. */
    open val maxAttemptsCount: Int get() = -1
}
