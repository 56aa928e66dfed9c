// Stand-ins for two small AndroidX pieces (not on Maven Central): profileinstaller's diagnostics callback and the
// core library's task-description builder.
package compat

import android.app.ActivityManager
import java.io.Serializable

/** Told how a profile install went. */
interface InstallDiagnostics {
    fun reportInstallResult(errorCode: Int, extra: Serializable?)

    fun logCompressedDiagnostic()
}

object TaskDescriptions {
    /** A recents-screen description with [label] and [color] and no icon. */
    fun create(color: Int, label: String?) = ActivityManager.TaskDescription(label, 0, color)
}
