// Stand-in for the legacy Tapsell SDK's cell-tower collector (not on Maven Central): the state PluginHub kind 22's
// collectCellInfo sets up and reads.
package core

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.telephony.gsm.GsmCellLocation
import cells.CellLister
import ir.tapsell.sdk.CellTower

class CellInfoCollector(@JvmField val application: Application, @JvmField val kind: Int) {
    @JvmField var started = false
    @JvmField var telephonyManager: TelephonyManager? = null
    @JvmField var cellLister: CellLister? = null

    /** Cells are collected only while the app holds a location permission. */
    fun isEnabled() = listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        .any { application.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** The serving GSM cell from the phone's cell location, when it has one. */
    @Suppress("DEPRECATION")
    fun lastKnownCell(): CellTower? {
        val manager = telephonyManager ?: return null
        val location = try {
            manager.cellLocation as? GsmCellLocation
        } catch (e: SecurityException) {
            null
        } ?: return null
        val operator = manager.networkOperator.orEmpty()
        val mcc = operator.take(3).toIntOrNull()
        val mnc = operator.drop(3).toIntOrNull()
        return CellTower("gsm", mcc, mnc, location.cid, location.lac, location.psc)
    }
}
