// Stand-in for the legacy Tapsell SDK's cell lister (not on Maven Central): the cells the phone reports, as records.
package cells

import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import ir.tapsell.sdk.CellTower

class CellLister(private val collector: Any?, private val kind: Int) {
    /** GSM, WCDMA and LTE cells from [manager]; none without a manager or the permission. */
    @Suppress("DEPRECATION")
    fun listCells(manager: TelephonyManager?): List<CellTower> {
        val cells = try {
            manager?.allCellInfo
        } catch (e: SecurityException) {
            null
        } ?: return emptyList()
        return cells.mapNotNull {
            when (it) {
                is CellInfoGsm -> it.cellIdentity.run { CellTower("gsm", mcc, mnc, cid, lac, null) }
                is CellInfoWcdma -> it.cellIdentity.run { CellTower("wcdma", mcc, mnc, cid, lac, psc) }
                is CellInfoLte -> it.cellIdentity.run { CellTower("lte", mcc, mnc, ci, tac, pci) }
                else -> null
            }
        }
    }
}
