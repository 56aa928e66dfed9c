/*
 * Builds the Sentry error reporter lazily, on the first call to reporter(), from the core
 * component's context and config. One SentryConfig is shared through SdkExecutors.sentryConfig,
 * and the reporter is handed this component's advertisingInfo holder itself, so the reporter holds
 * the same holder this component exposes.
 */
package app.sentry

import app.ads.identifier.AdvertisingInfo
import app.ads.identifier.AdvertisingInfoProvider
import app.ads.identifier.AndroidIdProvider
import app.component.Component
import app.core.DeviceDetails
import app.state.ValueHolder
import com.google.android.gms.internal.measurement.SdkExecutors
import holder.CoreHolder
import ir.tapsell.sdk.DisplayProvider
import ir.tapsell.sdk.SingletonHolder

/** The Sentry module's component: its error [reporter], built once the module's courier exists. */
class SentryInstanceProvider : Component {
    /** The device's advertising info once known (error reports carry its id). */
    val advertisingInfo = ValueHolder<AdvertisingInfo>()

    private val reporter by lazy {
        val core = CoreHolder.coreComponent
        val context = core.context().applicationContext
        val display = DisplayProvider(context)
        // Creates the config only when the shared slot is still empty, so a config already placed
        // there is reused.
        if (SdkExecutors.sentryConfig == null) SdkExecutors.sentryConfig = SentryConfig(core.configStore())
        // If SingletonHolder.sentryBridge is unset, the !! throws; by lazy keeps no failed result,
        // so the next reporter() call tries again.
        SentryReporter(
            context,
            advertisingInfo,
            display,
            DeviceDetails(context, display),
            AndroidIdProvider(context),
            AdvertisingInfoProvider(context, false),
            SingletonHolder.sentryBridge!!,
            SdkExecutors.sentryConfig!!
        )
    }

    fun reporter(): SentryReporter = reporter
}
