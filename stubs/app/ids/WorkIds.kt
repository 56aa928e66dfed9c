// Stand-in for WorkManager's WorkSpec-to-WorkGenerationalId helper (WorkManager is not served here).
package app.ids

import androidx.work.impl.WorkSpec
import androidx.work.impl.model.WorkGenerationalId

object WorkIds {
    @JvmStatic
    fun generationalIdOf(spec: WorkSpec) = WorkGenerationalId(spec.request.id.toString(), 0)
}
