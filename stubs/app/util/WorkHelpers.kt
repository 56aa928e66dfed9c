// Stand-ins for small WorkManager and media3 helpers CallbackRunnable calls (neither is served here): cancelling one
// work by id, a deferred call, and applying a surface transaction on the next draw.
package app.util

import android.view.AttachedSurfaceControl
import android.view.SurfaceControl
import androidx.work.impl.WorkManagerImpl
import java.util.UUID

/** WorkManager's CancelWorkRunnable.cancel: cancels the work [id] of [workManager]. */
object WorkCanceller {
    @JvmStatic
    fun cancel(workManager: WorkManagerImpl, id: String) {
        workManager.p.workSpecs[UUID.fromString(id)]?.let { workManager.cancel(it) }
    }
}

typealias DeferredCall = () -> Unit

object SurfaceCompat {
    @JvmStatic
    fun applyTransactionOnDraw(control: AttachedSurfaceControl, transaction: SurfaceControl.Transaction) =
        control.applyTransactionOnDraw(transaction)
}
