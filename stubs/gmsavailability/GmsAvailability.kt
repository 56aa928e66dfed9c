// Stand-in for Play services' GoogleApiAvailability(Light) and ConnectionResult's names (Play services is not on
// Maven Central): Play services counts as available when its package is installed in a recent enough version.
package gmsavailability

import android.content.Context
import android.content.pm.PackageManager

class GmsAvailability private constructor() {
    /** 0 when Play services is usable, else 1 (missing) or 2 (older than [minVersion]). */
    @Suppress("DEPRECATION")
    fun isAvailable(context: Context, minVersion: Int): Int {
        val version = try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            return ConnectionResults.SERVICE_MISSING
        }
        return if (version < minVersion) ConnectionResults.SERVICE_VERSION_UPDATE_REQUIRED else ConnectionResults.SUCCESS
    }

    companion object {
        val instance = GmsAvailability()
    }
}

object GmsAvailabilityLight {
    /** The Play services version the client library needs. */
    const val VERSION_CODE = 12451000
}

object ConnectionResults {
    const val SUCCESS = 0
    const val SERVICE_MISSING = 1
    const val SERVICE_VERSION_UPDATE_REQUIRED = 2

    fun describe(status: Int): String = when (status) {
        SUCCESS -> "SUCCESS"
        SERVICE_MISSING -> "SERVICE_MISSING"
        SERVICE_VERSION_UPDATE_REQUIRED -> "SERVICE_VERSION_UPDATE_REQUIRED"
        else -> "UNKNOWN_ERROR_CODE($status)"
    }
}
