/*
 * Wires the Sentry parts into SDK startup in two phases. preInitialize stores the Core component
 * in CoreHolder and registers a new SentryInstanceProvider under "Sentry", and postInitialize must
 * follow it because it reads both. postInitialize lazily creates the shared courier, config and
 * logger, gives the courier a SentryService built through the Core plugin hub, and starts the
 * logger and the scheduler before passing each, wrapped in an SdkTaskLambda, to SdkExecutors.d.
 */
package ir.tapsell.mediation.sentry

import android.content.Context

import app.core.EnvelopeCourier

import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.J1

import common.SchedulerProvider

import corecomponent.CoreComponent

import holder.CoreHolder

import components.TapsellComponentInitializer

import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import ir.tapsell.sdk.SingletonHolder

import app.privacy.PrivacyDefaults

import app.storage.ComponentRegistry

import app.sentry.SentryConfig
import app.sentry.SentryInstanceProvider
import app.sentry.SentryLogger
import reporting.SentryService

import app.sdk.init.SdkTaskLambda

class SentryInitializer : TapsellComponentInitializer() {
    lateinit var sentryComponent: SentryInstanceProvider

    override fun postInitialize(context: Context) {
        // Each access fails early if preInitialize has not created the component.
        sentryComponent
        // The courier is built only once and kept in SingletonHolder, so repeated calls reuse it,
        // while its service below is replaced on every call.
        if (SingletonHolder.sentryBridge == null) {
            SingletonHolder.sentryBridge =
                EnvelopeCourier(CoreHolder.coreComponent.moshiHolder(), CoreHolder.coreComponent.pluginHub())
        }
        val bridge = SingletonHolder.sentryBridge!!
        bridge.sentryService =
            bridge.pluginHub.createObjectRetrofit("https://example.com", SentryService::class.java, bridge.moshiProvider) as SentryService

        sentryComponent
        // The logger and its SentryConfig are created only when absent, so a second call calls
        // start() again on the same logger.
        if (J1.e == null) {
            val reporter = PrivacyDefaults.reporter()
            if (SdkExecutors.sentryConfig == null) {
                SdkExecutors.sentryConfig = SentryConfig(CoreHolder.coreComponent.configStore())
            }
            J1.e = SentryLogger(reporter, SdkExecutors.sentryConfig!!)
        }
        val logger = J1.e!!
        logger.start()
        val logTask = SdkTaskLambda(logger, 5)
        SdkExecutors.d(logTask)

        sentryComponent
        val scheduler = SchedulerProvider.scheduler()
        scheduler.start()
        val schedulerTask = SdkTaskLambda(scheduler, 6)
        SdkExecutors.d(schedulerTask)
    }

    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        // A missing Core component throws before sentryComponent is set, so a later postInitialize
        // fails at its first access.
        CoreHolder.coreComponent =
            ComponentRegistry.getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException("Could not obtain Tapsell component Core")
        sentryComponent = SentryInstanceProvider()
        ComponentRegistry.register("Sentry", SentryInstanceProvider::class.java, sentryComponent)
    }
}
