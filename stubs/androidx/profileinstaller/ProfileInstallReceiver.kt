// Stand-in for androidx.profileinstaller's ProfileInstallReceiver (not on Maven Central): the broadcast receiver
// whose result code PluginHub's install diagnostics set; what it does on a broadcast is left to a subclass.
package androidx.profileinstaller

import android.content.BroadcastReceiver

abstract class ProfileInstallReceiver : BroadcastReceiver()
