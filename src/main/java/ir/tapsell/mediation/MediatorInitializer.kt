/*
 * Brings the mediation module up in two phases that must run in order. preInitialize looks up the
 * Core, Sentry and Clock components and stores them in MediatorComponents. It then reads and
 * validates the application key from the manifest, adds the mediation subtype adapters to the
 * shared Moshi and registers the mediator component, throwing on any missing piece. postInitialize
 * relies on that state and on the mediatorComponent created there, then sets up the proxy
 * selector, the Sentry report snapshot, clock sync and the trusted-time client, event and error
 * delivery, lifecycle observers and report batching. Most collaborators are built lazily and
 * cached in shared holders such as Q1_2.d, SingletonStore, Providers and SdkExecutors.
 */
package ir.tapsell.mediation

import app.runtime.ActionLambda

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import appmeta.ManifestReader

import app.state.ActionFunction

import clockcomponent.ClockComponent
import app.clock.SyncState

import com.adivery.sdk.networks.adivery.ResultForwarder
import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.Q1_2

import common.CommonProviders
import common.Coroutines
import common.SharedHandle

import components.MediatorComponents

import app.sdk.init.SdkTaskLambda

import app.ads.identifier.AdvertisingInfoProvider

import corecomponent.CoreComponent

import app.timing.TimeUtils

import failures.FailureHandler

import gmsavailability.ConnectionResults
import gmsavailability.GmsAvailability
import gmsavailability.GmsAvailabilityLight

import app.component.ModuleSpec
import components.TapsellComponentInitializer

import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException

import java.net.ProxySelector
import java.util.concurrent.TimeUnit

import lifecycle.LifecycleNotifier
import lifecycle.LifecycleState

import app.logging.Logger

import manifest.ManifestHolder

import mediatorcomponent.TapsellMediatorComponent

import metadata.ManifestConfig

import observers.AppEventObserver

import proxy.MediatorProxySelector

import providers.Providers

import app.storage.ComponentRegistry
import registry.Platform
import registry.PlatformHolder

import reporting.ReportObserver

import reporttasks.StoredReportsTask

import app.sentry.SentryInstanceProvider

import singletons.SingletonStore

import subcomponents.MediatorSubComponents

import subscriptions.Subscriptions

import tasks.TaskRunners

import trustedtime.ContinuationStep
import trustedtime.DirectExecutor
import trustedtime.TrustedTimeSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

class MediatorInitializer : TapsellComponentInitializer() {

    /**
     * Assigned in preInitialize; postInitialize reads it through with, so calling postInitialize
     * first throws UninitializedPropertyAccessException.
     */
    lateinit var mediatorComponent: TapsellMediatorComponent

    override fun getSubComponents(): List<ModuleSpec> = MediatorSubComponents.components

    override fun preInitialize(context: Context) {
        // All three lookups run before any field is assigned, so a missing component leaves
        // MediatorComponents untouched and stops initialization with
        // ComponentNotAvailableException.
        val coreComponent =
            ComponentRegistry.getComponent(CoreComponent::class.java)
                ?: throw ComponentNotAvailableException(
                    "Could not obtain Tapsell component Core"
                )
        val sentryComponent =
            ComponentRegistry.getComponent(SentryInstanceProvider::class.java)
                ?: throw ComponentNotAvailableException(
                    "Could not obtain Tapsell component Sentry"
                )
        val clockComponent =
            ComponentRegistry.getComponent(ClockComponent::class.java)
                ?: throw ComponentNotAvailableException(
                    "Could not obtain Tapsell component Clock"
                )
        MediatorComponents.coreComponent = coreComponent
        MediatorComponents.sentryComponent = sentryComponent
        MediatorComponents.clockComponent = clockComponent

        mediatorComponent = TapsellMediatorComponent()

        // The manifest config is built once, and an existing ManifestReader in SingletonStore is
        // reused rather than created again.
        if (ManifestHolder.manifestConfig == null) {
            if (SingletonStore.manifestReader == null) {
                SingletonStore.manifestReader =
                    ManifestReader(coreComponent.context())
            }
            ManifestHolder.manifestConfig = ManifestConfig(SingletonStore.manifestReader!!)
        }
        // The cast assumes the config's reader is a ManifestReader; any other reader type throws
        // ClassCastException.
        val manifestReader = ManifestHolder.manifestConfig!!.reader as ManifestReader

        // A null metaData bundle and a missing key end the same way: an error log and
        // TapsellManifestException.
        val applicationKey =
            manifestReader.metaData?.getString("ir.tapsell.mediation.APPLICATION_KEY", null) ?: run {
                Logger.error("Tapsell", "Unable to find mediation app key in application manifest")
                throw TapsellManifestException(
                    "Unable to find mediation app key in application manifest"
                )
            }
        if (!isValidApiKeyFormat(applicationKey)) {
            Logger.error("Tapsell", "Invalid mediation app key provided in application manifest")
            throw TapsellManifestException(
                "Invalid mediation app key provided in application manifest"
            )
        }
        // Only a key that passed the format check is published to ComponentRegistry.
        ComponentRegistry.mediationApplicationId = applicationKey

        // Rebuilds the shared Moshi instance with the mediation subtype adapters
        val moshiHolder = MediatorComponents.coreComponent.moshiHolder()
        // The builder starts from the current Moshi so its adapters are kept, and code that reads
        // moshiHolder.moshi afterwards also sees the subtype adapters.
        val builder = moshiHolder.moshi.newBuilder()
        JsonSubtypesConfig.invoke(builder)
        moshiHolder.moshi = builder.build()

        ComponentRegistry.register("Mediator", TapsellMediatorComponent::class.java, mediatorComponent)

        // Picks the Platform constant named android in any letter case, or Platform.Invalid if the
        // enum has no such constant.
        PlatformHolder.platform =
            Platform.values().firstOrNull { it.name.equals("android", ignoreCase = true) }
                ?: Platform.Invalid
    }

    /**
     * Accepts either 24 hex digits or the 8-4-4-4-12 hex UUID layout, in either letter case; for
     * example 5f1a2b3c4d5e6f7a8b9c0d1e passes, while the same string with one g in it, or cut to
     * 23 digits, fails.
     */
    private fun isValidApiKeyFormat(key: String): Boolean =
        !key.isBlank() &&
            (key.matches("^[a-fA-F0-9]{24}$".toRegex()) ||
                key.matches(
                    "^[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}$"
                        .toRegex()
                ))

    override fun postInitialize(context: Context) {
        with(mediatorComponent) {
            // The proxy selector is created on first use and kept in Q1_2.d, and the report
            // snapshot setup below repeats the same check.
            if (Q1_2.d == null) {
                Q1_2.d = MediatorProxySelector(MediatorComponents.coreComponent.configStore())
            }
            val proxyManager = Q1_2.d!!
            // The listener is added before the enabled check, so it is attached even when proxying
            // is off at startup.
            val configListener = SdkTaskLambda(proxyManager, 4)
            val proxyConfig = proxyManager.config
            proxyConfig.listeners.add(configListener)
            // The selector is installed only when proxyEnabled is true and at least one proxy is
            // known; otherwise the JVM default stays in place.
            if (proxyConfig.getBoolean("proxyEnabled", false) && !proxyManager.proxies.isEmpty()) {
                try {
                    // The previous default is kept as the fallback before being replaced; it may
                    // be null, which the log records as HasDefault.
                    val selector = ProxySelector.getDefault()
                    proxyManager.fallback = selector
                    Logger.debug(
                        "Proxy",
                        "Setting proxy selector.",
                        "HasDefault" to (selector != null),
                        "Proxies" to proxyManager.proxies.toString()
                    )
                    ProxySelector.setDefault(proxyManager)
                } catch (e: Exception) {
                    Logger.error("Proxy", "Error trying to set default proxy selector", e)
                }
            }

            // The snapshot provider is built once and shares the proxy selector, so its report
            // includes that selector's unproxied hosts and failure counts.
            if (SingletonStore.reportSnapshotProvider == null) {
                val sentryReporter = MediatorComponents.sentryComponent.reporter()
                val reportManager = MediatorComponents.reportManager()
                if (Q1_2.d == null) {
                    Q1_2.d = MediatorProxySelector(MediatorComponents.coreComponent.configStore())
                }
                SingletonStore.reportSnapshotProvider = ReportSnapshotProvider(sentryReporter, reportManager, Q1_2.d!!)
            }
            val snapshotProvider = SingletonStore.reportSnapshotProvider!!
            val providerRegistry = snapshotProvider.sentry.dataProviders
            providerRegistry.providers.add(snapshotProvider)

            val clockManager = MediatorComponents.clockComponent.clockProvider.get()
            val synchronizer = clockManager.syncedClock.synchronizer
            // A stopped synchronizer throws here, which skips everything after it, including event
            // delivery, lifecycle wiring and report batching.
            if (synchronizer.state.get() == SyncState.STOPPED) {
                throw IllegalStateException("Service already shutdown")
            }
            // A sync is started on the IO dispatcher only when one is not already running.
            if (synchronizer.state.get() != SyncState.SYNCING) {
                Dispatchers.IO.asExecutor().execute { ActionLambda(synchronizer, 9).invoke() }
            }
            val clockClient = clockManager.trustedClock
            val availability = GmsAvailability.instance
            val clientContext = clockClient.context
            val status = availability.isAvailable(clientContext, GmsAvailabilityLight.VERSION_CODE)
            // Without a successful Google Play services status the trusted-time client is skipped
            // and only an info log is written; setup goes on.
            if (status != ConnectionResults.SUCCESS) {
                Logger.info(
                    "Clock",
                    "trusted-time client initialization skipped because gms is not available.",
                    "info" to ConnectionResults.describe(status)
                )
            } else {
                val gmsVersion =
                    try {
                        // A missing Play services package yields version 0, which always fails the
                        // version check that follows and skips the client.
                        clientContext.packageManager.getPackageInfo("com.google.android.gms", 0).versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.w("GooglePlayServicesUtil", "Google Play services is missing.")
                        0
                    }
                // Trusted time needs at least this Google Play services version
                if (gmsVersion < 242335031) {
                    Logger.info(
                        "Clock",
                        "trusted-time client initialization skipped because gms out-dated!",
                        "version" to gmsVersion,
                        "info" to ConnectionResults.describe(status)
                    )
                } else {
                    val timeSource = TrustedTimeSource(clientContext)
                    val applicationContext = clientContext.applicationContext
                    // The client task is created lazily under the source's lock, so concurrent
                    // callers on this instance share one task.
                    val clientTask =
                        synchronized(timeSource.lock) {
                            if (timeSource.clientTask == null) {
                                timeSource.clientTask =
                                    timeSource.api.createClient(timeSource.options)
                                        .then(DirectExecutor.INSTANCE, ContinuationStep(3))
                            }
                            timeSource.clientTask
                        }
                    val result = clientTask!!.then(DirectExecutor.INSTANCE, AdvertisingInfoProvider(applicationContext, false))
                    val successListener = ResultForwarder(ActionFunction(clockClient, 15), 22)
                    val mainExecutor = TaskRunners.main
                    // Success goes through ResultForwarder to an ActionFunction on the clock
                    // client and failure to FailureHandler, both on TaskRunners.main.
                    result.onSuccess(mainExecutor, successListener)
                    result.onFailure(mainExecutor, FailureHandler(6))
                }
            }

            val eventReporter = Providers.eventReporter()
            val pending = eventReporter.pending
            // Events already queued are sent right away, before the background job for the event
            // reporter is posted.
            if (!pending.isEmpty()) {
                eventReporter.sendAll(pending)
            }
            eventReporter.threads.backgroundThread.post(ActionLambda(eventReporter, 8))

            val errorReporter = CommonProviders.errorReporter()
            errorReporter.threads.backgroundThread.post(ActionLambda(errorReporter, 3))

            // The lifecycle handle is built once from the inside out: LifecycleState, then
            // LifecycleNotifier, then the SharedHandle wrapping it, each reused if already
            // present.
            if (SdkExecutors.lifecycleHandle == null) {
                if (SingletonStore.lifecycleNotifier == null) {
                    if (Subscriptions.lifecycleState == null) {
                        Subscriptions.lifecycleState = LifecycleState()
                    }
                    SingletonStore.lifecycleNotifier = LifecycleNotifier(Subscriptions.lifecycleState!!)
                }
                SdkExecutors.lifecycleHandle = SharedHandle(SingletonStore.lifecycleNotifier!!)
            }
            val lifecycleHandle = SdkExecutors.lifecycleHandle!!
            // The cast assumes the handle wraps a LifecycleNotifier, as it does whenever the code
            // just above created it.
            Subscriptions.subscribe(
                (lifecycleHandle.target as LifecycleNotifier).state.appEvents,
                AppEventObserver(lifecycleHandle)
            )

            val reportManager = MediatorComponents.reportManager()
            val reportConfig = reportManager.config
            // With no stored value the interval is 15 minutes, 900000 ms; a stored value that is
            // not a Long, such as an Int, also falls back to that default because of the safe
            // cast.
            val defaultInterval = TimeUnit.MINUTES.toMillis(15L)
            val storedInterval = reportConfig.values.get("mediationReportInterval") as? Long
            val reportInterval = TimeUtils.millis(storedInterval ?: defaultInterval)
            val batchQueue = reportManager.batchQueue
            // Observer 0 subscribes after the throttle interval is set and observer 1 after the
            // batch size is set; the batch size defaults to 50.
            batchQueue.setThrottleInterval(reportInterval)
            Subscriptions.subscribe(batchQueue, ReportObserver(reportManager, 0))
            batchQueue.batchSize = reportConfig.getInt("mediationReportBulkCount", 50)
            Subscriptions.subscribe(batchQueue, ReportObserver(reportManager, 1))
            val reportLifecycle = reportManager.lifecycleNotifier
            // Observers 2 and 3 follow the report manager's resume and pause events.
            Subscriptions.subscribe(reportLifecycle.state.resumeEvents, ReportObserver(reportManager, 2))
            Subscriptions.subscribe(reportLifecycle.state.pauseEvents, ReportObserver(reportManager, 3))
            // Reports left in storage are handed to StoredReportsTask on the manager's scope; with
            // none stored, no coroutine is launched.
            if (!reportManager.storedReports.isEmpty()) {
                Coroutines.launch(reportManager.scope, StoredReportsTask.instance)
            }
        }
    }
}
