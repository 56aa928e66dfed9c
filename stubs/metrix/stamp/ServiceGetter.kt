// Stand-in for the Metrix analytics SDK's guarded system-service reads (Metrix is not on Maven Central), as the device
// stamp calls them: kind 0 the IMEI, kind 1 the Wi-Fi MAC address; null where the app may not read them.
package metrix.stamp

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import deviceinfo.DeviceInfoHelper

class ServiceGetter(private val helper: DeviceInfoHelper, private val kind: Int) : () -> Any? {
    @SuppressLint("HardwareIds", "MissingPermission")
    override fun invoke(): Any? = try {
        val context = helper.context.applicationContext
        if (kind == 0) (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.imei
        else (context.getSystemService(Context.WIFI_SERVICE) as WifiManager?)?.connectionInfo?.macAddress
    } catch (e: Exception) {
        null
    }
}
