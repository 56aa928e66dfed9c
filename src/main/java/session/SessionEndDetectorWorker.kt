package session

import app.ads.WorkDescriptor
import ir.tapsell.mediation.session.tasks.SessionEndDetectorTask
import kotlin.reflect.KClass
import t1.A_2
import t1.o_2

object SessionEndDetectorWorker : WorkDescriptor() {
    override val requiredNetworkType: A_2
        get() = A_2.NOT_REQUIRED
    override val workName: String
        get() = "tapsell_session_end_detector"
    override val workerClass: KClass<*>
        get() = SessionEndDetectorTask::class
    override val existingWorkPolicy: o_2
        get() = o_2.REPLACE
}
