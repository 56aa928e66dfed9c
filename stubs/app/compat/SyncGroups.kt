// Stand-in for android.window.SurfaceSyncGroup as media3 makes it (API 34's class is absent from the stand-in
// framework): collects the surfaces of one frame.
package app.compat

import android.view.AttachedSurfaceControl

class SurfaceSyncGroup {
    val surfaces = ArrayList<AttachedSurfaceControl>()

    fun add(control: AttachedSurfaceControl, callback: Runnable): Boolean {
        surfaces.add(control)
        callback.run()
        return true
    }
}

object SyncGroups {
    @JvmStatic
    fun create() = SurfaceSyncGroup()
}
