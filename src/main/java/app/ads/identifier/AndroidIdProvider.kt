/*
 * Reads the device's ANDROID_ID from secure settings and lowercases it with Locale.US, so the
 * result doesn't depend on the user's locale. It is null when the setting is absent. When built
 * from a Service, the object keeps only the application context, not the service itself.
 */
package app.ads.identifier

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.provider.Settings
import java.util.Locale

class AndroidIdProvider {
    val context: Context

    constructor(service: Service) {
        requireNotNull(service)
        val applicationContext = service.applicationContext
        requireNotNull(applicationContext)
        context = applicationContext
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.lowercase(Locale.US)
    }

    constructor(context: Context) {
        this.context = context
    }
}
