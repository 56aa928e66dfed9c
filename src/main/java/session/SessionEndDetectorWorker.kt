/*
 * Describes the WorkManager job that runs SessionEndDetectorTask under the name
 * tapsell_session_end_detector, with no network requirement and ExistingWorkPolicy.REPLACE, under
 * which new work replaces pending work of that name.
 */
package session

import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import app.ads.WorkDescriptor
import ir.tapsell.mediation.session.tasks.SessionEndDetectorTask
import kotlin.reflect.KClass

object SessionEndDetectorWorker : WorkDescriptor() {
    override val requiredNetworkType: NetworkType
        get() = NetworkType.NOT_REQUIRED
    override val workName: String
        get() = "tapsell_session_end_detector"
    override val workerClass: KClass<*>
        get() = SessionEndDetectorTask::class
    override val existingWorkPolicy: ExistingWorkPolicy
        get() = ExistingWorkPolicy.REPLACE
}
