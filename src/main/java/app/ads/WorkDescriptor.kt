package app.ads

import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import kotlin.reflect.KClass

/** A one-time task of the SDK: the unique work it is scheduled as, its worker and how it runs. */
abstract class WorkDescriptor {
    abstract val workName: String
    abstract val workerClass: KClass<*>
    open val requiredNetworkType: NetworkType get() = NetworkType.CONNECTED
    open val existingWorkPolicy: ExistingWorkPolicy get() = ExistingWorkPolicy.KEEP
    /** Runs before the task gives up; -1 for no limit. */
    open val maxAttemptsCount: Int get() = -1
}
