// Stand-in for the Metrix analytics SDK's device-info provider (Metrix is not on Maven Central).
package ir.metrix.utils

import deviceinfo.DeviceInfoHelper
import ir.metrix.internal.MetrixComponents

object DeviceInfoHelper_Provider {
    fun get() = MetrixComponents.getComponent(DeviceInfoHelper::class.java) as DeviceInfoHelper
}
