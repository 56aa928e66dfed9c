package app.privacy

import app.logging.Logger
import app.sentry.SentryInstanceProvider
import app.sentry.SentryReporter
import app.storage.ComponentRegistry
import app.timing.Duration
import java.util.concurrent.TimeUnit

/**
 * Shared SDK helpers (also named DefaultPrivacy): the user's privacy choices stamped on each
 * report, the wall clock as durations, and the Sentry reporter.
 */
object PrivacyDefaults {
    @Volatile var attributionActive: Boolean? = null
    @Volatile var adPersonalizationAllowed: Boolean? = null
    @Volatile var adTargetingAllowed: Boolean? = null

    /** The app's mediation key, the user an error report is filed under (null before the Mediator set it). */
    val userId: String?
        get() = runCatching { ComponentRegistry.mediationApplicationId }.getOrNull()

    /** Device ids go into error reports unless the user refused ad personalization. */
    fun isDeviceIdEnabled(): Boolean = adPersonalizationAllowed != false

    /** The current time since the epoch. */
    fun epochTime(): Duration = millis(System.currentTimeMillis())

    fun current(): Duration = epochTime()

    fun millis(value: Long): Duration = Duration(value, TimeUnit.MILLISECONDS)

    fun logVerbose(message: String) = Logger.trace("Utils", message)

    /** The Sentry module's reporter. */
    fun reporter(): SentryReporter =
        ComponentRegistry.getComponent(SentryInstanceProvider::class.java)!!.reporter()
}
