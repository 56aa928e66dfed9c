// Stand-in for the Metrix analytics SDK's device-helper providers (Metrix is not on Maven Central).
package ir.metrix.utils.common

import devicehelpers.CommonDeviceInfoHelper
import devicehelpers.DeviceIdHelper
import ir.metrix.internal.MetrixComponents

object CommonDeviceInfoHelper_Provider {
    fun get() = MetrixComponents.getComponent(CommonDeviceInfoHelper::class.java) as CommonDeviceInfoHelper
}

object DeviceIdHelper_Provider {
    fun get() = MetrixComponents.getComponent(DeviceIdHelper::class.java) as DeviceIdHelper
}
