// Stand-in for WorkManager's WorkSpec-to-WorkGenerationalId helper (WorkManager is not served here).
package app.ids

import androidx.work.impl.WorkSpec

object WorkIds {
    @JvmStatic
    fun generationalIdOf(spec: WorkSpec) = C1.j_2(spec.request.id.toString(), 0)
}
