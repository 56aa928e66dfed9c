// Stand-in for the Metrix analytics SDK's device-info helper (Metrix is not on Maven Central): the context and the
// display helper the device stamp reads.
package deviceinfo

import android.content.Context
import devicehelpers.CommonDeviceInfoHelper

class DeviceInfoHelper(@JvmField val context: Context, @JvmField val commonDeviceInfoHelper: CommonDeviceInfoHelper)
