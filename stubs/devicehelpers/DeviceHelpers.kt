// Stand-in for the Metrix analytics SDK's device helpers (Metrix is not on Maven Central): the identifiers and device
// facts its device stamp sends. This host has no Play services or OAID service, so their ids stay unknown.
package devicehelpers

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import java.io.File

class AdInfo(@JvmField val advertisingId: String?, @JvmField val limitAdTrackingEnabled: Boolean?)

/** Holds the advertising id once Play services gave it. */
class AdIdProvider {
    @JvmField
    @Volatile
    var adInfo: AdInfo? = null
}

class OaidInfo(@JvmField val oaid: String?, @JvmField val limited: Boolean?)

/** The device's ids (also named app.identity.AndroidIdProvider: SdkTaskLambda 15 reads the Android id). */
class DeviceIdHelper(@JvmField val context: Context) {
    @JvmField
    val adIdProvider = AdIdProvider()

    @JvmField
    val oaidInfo = OaidInfo(null, null)

    /** Facebook's attribution id, when its app is installed and answers. */
    fun getFacebookAttributionId(): String? = try {
        context.contentResolver.query(
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider"), arrayOf("aid"), null, null, null
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
    } catch (e: Exception) {
        null
    }
}

class CommonDeviceInfoHelper(@JvmField val context: Context) {
    fun getOrientation(): String? = when (context.resources.configuration.orientation) {
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        Configuration.ORIENTATION_LANDSCAPE -> "landscape"
        else -> null
    }

    companion object {
        @JvmStatic
        fun getCpuAbi(): String? = Build.SUPPORTED_ABIS.firstOrNull()

        /** Whether an su binary is on the usual paths. */
        @JvmStatic
        fun isRooted(): Boolean =
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }
    }
}
