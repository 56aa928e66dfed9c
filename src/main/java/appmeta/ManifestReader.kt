package appmeta

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/** Reads the application's meta-data from its manifest. */
class ManifestReader(private val context: Context) {
    val metaData: Bundle?
        get() = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
}
