/*
 * Runs one of many unrelated actions chosen by kind, casting arg1, arg2 and arg3 to whatever that
 * branch needs, so mismatched arguments fail with ClassCastException only when invoke runs, not at
 * construction. Kinds 0 and 2 choose between retrying and aborting background tasks, kind 6 builds
 * a chain of shared singletons on first use and then queues a native banner request behind a
 * per-zone debouncer, and kinds 13 and 14 release network callbacks. The else branch runs
 * post-initialization between completing the pre-init and post-init stages. No work happens at
 * construction.
 */
package app.ads

import actions.ConstraintRequest
import actions.RequestAction
import app.mediation.state.RequestStateHolder
import adstate.AdStateStore
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.J1
import com.google.android.gms.internal.measurement.Q1_2
import com.google.android.gms.internal.measurement.n2
import corecomponent.CoreComponent
import concurrent.ResultCallback
import connectivity.ConstraintNetworkCallback
import consent.ConsentStore
import consenthandling.ConsentManager
import constraints.ConstraintTags
import constraints.SharedNetworkCallback
import core.AdRequestDispatcher
import lifecycle.LifecycleState
import core.Instances
import app.timing.TimeUtils
import core.UserConsentHandler
import app.state.EmptyHolder
import errors.SdkThrowables
import app.mediation.WaterfallCallback
import ir.metrix.MetrixUnhandledException
import ir.metrix.attribution.DeeplinkLauncher
import ir.metrix.internal.MetrixComponents
import ir.metrix.internal.task.MetrixTask
import ir.metrix.lifecycle.ActivityLifecycleDispatcher
import ir.metrix.lifecycle.ActivityLifecycleListener
import ir.metrix.messaging.AppCrash
import ir.metrix.messaging.MessageSender_Provider
import ir.metrix.referrer.MediationAdListener
import ir.tapsell.mediation.ad.waterfall.Waterfall
import ir.tapsell.mediation.core.internal.init.Initializer
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import ir.tapsell.sdk.ConsentHolders
import ir.tapsell.sdk.SdkService
import ir.tapsell.sdk.l_2
import ir.tapsell.sdk.models.SdkPlatformEnum
import kotlin.jvm.internal.Ref
import metrixlog.MetrixLog as MetrixLogs
import mediation.AdRequestManager
import app.adapter.AdRequestHandler
import messaging.EventBatch
import messaging.EventStore
import app.messaging.SendPriority
import metrixcore.MessagingComponent
import metrix.tasks.MetrixTaskAction
import misc.StaticHolder
import params.MapBuilder
import providers.Providers
import reports.ReportType
import app.mediation.WaterfallRepository
import app.nativeads.bridge.NativeAdFunction
import app.nativeads.bridge.NativeBannerProvider
import app.nativeads.bridge.NativeVideoProvider
import app.nativeads.bridge.RemoveViewTask
import app.mediation.request.AdRequester
import app.state.ValueHolder
import common.CommonProviders
import registry.PlatformHolder
import app.storage.TapsellStorage.StoredMap
import shared.Singletons
import subscriptions.Subscriptions
import app.storage.ComponentRegistry
import app.logging.Logger
import lifecycle.LifecycleNotifier
import holder.CoreHolder
import work.ConsentHandlerHolder
import work.RetryResult
import work.WorkLogger

class MultiStepAction(
    val arg1: Any?,
    val kind: Int,
    val arg2: Any?,
    val arg3: Any?,
) : () -> Unit {

    /**
     * owner is dropped; handler becomes arg1, zoneId arg2 and listener arg3 of a kind-12 action.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(owner: AdProvider, handler: AdRequestHandler, zoneId: String, listener: MediationAdListener) :
        this(handler, 12, zoneId, listener)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val task = arg1 as BasicTapsellTask
                // A limit of -1 skips the check. Otherwise, with b() = 3, the attempt where
                // runAttemptCount is 2 gives 2 + 1 >= 3 and aborts instead of retrying.
                if (task.inputData.b() != -1 && task.runAttemptCount + 1 >= task.inputData.b()) {
                    Logger.warn("Task", "Maximum number of attempts reached for task ${task.taskName}, the task will be aborted")
                    (arg2 as TaskResultAction).invoke()
                } else {
                    // The Retry report is made before RetryResult completes the callback, the same
                    // order the success and failure paths use.
                    BasicTapsellTask.reportResult(task, "Retry")
                    (arg3 as ResultCallback).set(RetryResult())
                }
            }
            1 -> {
                // The events are stored before schedule is called, so they are already in the
                // store when the scheduled work runs.
                val events = (arg2 as EventBatch).events
                EventStore.addEvents(arg1 as EventStore, events)
                (arg3 as SdkService).schedule()
            }
            2 -> {
                val task = arg1 as MetrixTask
                // Same attempt rule as kind 0, but for MetrixTask and its logger and abort action.
                if (task.inputData.b() != -1 && task.runAttemptCount + 1 >= task.inputData.b()) {
                    MetrixLogs.logger.warn("Task", "Maximum number of attempts reached for task ${task.taskName}, the task will be aborted")
                    (arg2 as MetrixTaskAction).invoke()
                } else {
                    MetrixTask.reportResult(task, "Retry")
                    (arg3 as ResultCallback).set(RetryResult())
                }
            }
            3 -> {
                // The flag is read when invoke runs, not when the action is built, so a false
                // value at run time opens nothing.
                if ((arg1 as Ref.BooleanRef).element) {
                    val launcher = arg2 as DeeplinkLauncher
                    val deeplink = arg3 as Uri
                    val intent = Intent(Intent.ACTION_VIEW, deeplink)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val context = launcher.context
                    // Restricting the package means only this app's own activities can match the
                    // deeplink.
                    intent.setPackage(context.packageName)
                    val packageManager = context.packageManager
                    // The ResolveInfoFlags overload exists from API 33; older releases take int
                    // flags, and both calls pass no flags.
                    val activities: List<ResolveInfo> = if (Build.VERSION.SDK_INT >= 33) {
                        packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(0L))
                    } else {
                        packageManager.queryIntentActivities(intent, 0)
                    }
                    // startActivity on an intent that no activity matches would throw, so an empty
                    // result only logs a warning.
                    if (activities.size > 0) {
                        MetrixLogs.logger.info("Deeplink", "Opening deferred deeplink", "deeplink" to deeplink.toString())
                        context.startActivity(intent)
                    } else {
                        MetrixLogs.logger.warn("Deeplink", "Unable to open deeplink", "deeplink" to deeplink.toString())
                    }
                }
            }
            4 -> {
                val throwable = arg1 as Throwable
                val thread = arg2 as Thread
                // SDK throwables are logged and stop here. Other throwables queue an AppCrash when
                // the messaging component is present, then go to arg3, the handler to chain to, if
                // it is not null.
                if (SdkThrowables.isSdkThrowable(throwable)) {
                    MetrixLogs.logger.error(MetrixUnhandledException(throwable), "Thread" to thread.name)
                } else {
                    if (MetrixComponents.getComponent(MessagingComponent::class.java) != null) {
                        val sender = MessageSender_Provider.get()
                        if (sender != null) {
                            sender.postOffice.send(AppCrash(), SendPriority.WHENEVER, false)
                        }
                    }
                    (arg3 as Thread.UncaughtExceptionHandler?)?.uncaughtException(thread, throwable)
                }
            }
            5 -> {
                // Every listener receives onActivityCreated with the same activity and possibly
                // null saved state, in list order.
                for (listener in (arg1 as ActivityLifecycleDispatcher).listeners as ArrayList<ActivityLifecycleListener>) {
                    listener.onActivityCreated(arg2 as Activity, arg3 as Bundle?)
                }
            }
            6 -> {
                // When guard returns null, no request is made.
                if (CommonProviders.guard("Unable to request for native banner ad.") != null) {
                    // Lazily builds the ad request pipeline on first use
                    if (n2.f == null) {
                        // Each holder is filled only while it is null and is then read back
                        // through initialized, so repeated calls reuse the same instances.
                        // Dependencies are built before AdRequestManager needs them.
                        if (StaticHolder.adRequestManager == null) {
                            val repository = Instances.adRepository()
                            if (Providers.adStateManager == null) {
                                if (Singletons.adStateStore == null) {
                                    Singletons.adStateStore = AdStateStore()
                                }
                                // The state holder wraps the shared AdStateStore, creating that
                                // store first if it is missing.
                                Providers.adStateManager = RequestStateHolder(initialized(Singletons.adStateStore, "instance"))
                            }
                            val stateManager = initialized(Providers.adStateManager, "instance")
                            if (Instances.lifecycleTracker == null) {
                                if (Providers.lifecycleCallbacks == null) {
                                    Providers.lifecycleCallbacks = LifecycleState()
                                }
                                Instances.lifecycleTracker = LifecycleNotifier(initialized(Providers.lifecycleCallbacks, "instance"))
                            }
                            val tracker = initialized(Instances.lifecycleTracker, "instance")
                            if (Singletons.sdkService == null) {
                                // CoreHolder.coreComponent must already be set, or initialized
                                // throws UninitializedPropertyAccessException naming
                                // coreComponent.
                                val context = (initialized(CoreHolder.coreComponent, "coreComponent") as CoreComponent).context()
                                Singletons.sdkService = l_2(context)
                            }
                            val service = initialized(Singletons.sdkService, "instance")
                            if (ConsentHolders.consentManager == null) {
                                if (ConsentHandlerHolder.consentHandler == null) {
                                    val context = (initialized(CoreHolder.coreComponent, "coreComponent") as CoreComponent).context()
                                    if (Instances.consentStore == null) {
                                        // The result is discarded; the call only makes the
                                        // ConsentStore build fail early when the core component is
                                        // unset.
                                        initialized(CoreHolder.coreComponent, "coreComponent")
                                        Instances.consentStore = ConsentStore(Q1_2.z())
                                    }
                                    val consentStore = initialized(Instances.consentStore, "instance")
                                    val storage = (initialized(CoreHolder.coreComponent, "coreComponent") as CoreComponent).storage()
                                    ConsentHandlerHolder.consentHandler = UserConsentHandler(context, consentStore, storage)
                                }
                                val consentHandler = initialized(ConsentHandlerHolder.consentHandler, "instance")
                                val initStages = (initialized(CoreHolder.coreComponent, "coreComponent") as CoreComponent).initStages()
                                // The tracker branch above may already have created
                                // LifecycleState; the null check makes both share one instance.
                                if (Providers.lifecycleCallbacks == null) {
                                    Providers.lifecycleCallbacks = LifecycleState()
                                }
                                val lifecycle = initialized(Providers.lifecycleCallbacks, "instance")
                                // All three fields are assigned before the manager is stored in
                                // ConsentHolders.
                                val consentManager = ConsentManager()
                                consentManager.consentHandler = consentHandler
                                consentManager.initStages = initStages
                                consentManager.lifecycleCallbacks = lifecycle
                                ConsentHolders.consentManager = consentManager
                            }
                            val consentManager = initialized(ConsentHolders.consentManager, "instance")
                            val config = (initialized(CoreHolder.coreComponent, "coreComponent") as CoreComponent).configStore()
                            StaticHolder.adRequestManager = AdRequestManager(repository, stateManager, tracker, service, consentManager, config)
                        }
                        val requestManager = initialized(StaticHolder.adRequestManager, "instance")
                        val config = (initialized(CoreHolder.coreComponent, "coreComponent") as CoreComponent).configStore()
                        // Caching the dispatcher in n2.f lets later calls skip this whole chain.
                        n2.f = AdRequestDispatcher(requestManager, config)
                    }
                    val dispatcher = initialized(n2.f, "instance")
                    val zoneId = arg1 as String
                    // A null listener throws NullPointerException here, before anything is queued.
                    val listener = arg3!!
                    val scope = arg2 as Activity
                    val requestTask = NativeAdFunction(dispatcher, zoneId, scope, listener)
                    Logger.trace("Request", "Ad request was invoked.", "ZoneId" to zoneId)
                    val debouncers = dispatcher.debouncers
                    // The first request for a zone creates its debouncer, sets its interval from
                    // adRequestDebounceTime (default 300 ms) and subscribes a kind-3 RequestAction
                    // for that zone. Later requests reuse it.
                    if (!debouncers.containsKey(zoneId)) {
                        debouncers[zoneId] = EmptyHolder()
                        val debouncer: EmptyHolder<Boolean>? = debouncers[zoneId]
                        if (debouncer != null) {
                            debouncer.setDebounceInterval(dispatcher.config.getDuration("adRequestDebounceTime", TimeUtils.millis(300L)))
                            Subscriptions.subscribe(debouncer, RequestAction(dispatcher, 3, zoneId))
                        }
                    }
                    // Each request is queued, so a zone's later requests are not served by the
                    // first one's task.
                    dispatcher.pendingRequests.getOrPut(zoneId) { ArrayList() }.add(requestTask)
                    val debouncer: EmptyHolder<Boolean>? = debouncers[zoneId]
                    // The emit comes after the task is queued, so the task is already in
                    // pendingRequests when the subscriber handles the emission.
                    debouncer?.emit(true)
                }
            }
            7 -> {
                (arg1 as AdRequester).requestAd(arg2 as ValueHolder<*>, arg3 as Activity)
            }
            8 -> {
                // The cached waterfall is looked up by zone key; on a miss the callback is never
                // invoked.
                val waterfall = ((arg1 as WaterfallRepository).cache as StoredMap<*>).get(arg2 as String) as Waterfall?
                if (waterfall != null) {
                    (arg3 as WaterfallCallback).onWaterfall(waterfall)
                }
            }
            9 -> {
                val repository = arg1 as WaterfallRepository
                // When the config reports it disabled, nothing is sent.
                if (!Q1_2.h(repository.config).isDisabled()) {
                    val fetcher = repository.fetcher
                    val type = ReportType.REQUEST
                    val zoneId = arg2 as String
                    val requestId = arg3 as String
                    // request_params is always the literal "{}".
                    val pairs = arrayOf(
                        "zone_id" to zoneId,
                        "request_id" to requestId,
                        "request_params" to "{}",
                    )
                    val builder = MapBuilder(1)
                    for (pair in pairs) {
                        builder.put(pair.first, pair.second)
                    }
                    fetcher.report(type, zoneId, builder.build())
                }
            }
            10 -> {
                val registry = arg1 as NativeBannerProvider
                // Only the oldest id in the set is used. An empty set does nothing.
                val zone = registry.pendingIds.firstOrNull()
                if (zone != null) {
                    // A null value is passed to the listener as an empty string.
                    val value = arg3 as String?
                    (arg2 as MediationAdListener).d(zone, value ?: "")
                    // The view removal is handed to the executor only after the listener has been
                    // notified.
                    SdkExecutors.d(RemoveViewTask(registry, zone, 1))
                }
            }
            11 -> {
                NativeVideoProvider.reportToNextZone(arg1 as NativeVideoProvider, arg2 as String, arg3 as MediationAdListener)
            }
            12 -> {
                @Suppress("UNUSED_VARIABLE")
                val platform = SdkPlatformEnum.MEDIATION
                J1.t(PlatformHolder.platform)
                throw NullPointerException()
            }
            13 -> {
                // Unregistering happens only if the shared flag is true when invoke runs.
                if ((arg1 as Ref.BooleanRef).element) {
                    WorkLogger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController unregister callback")
                    (arg2 as ConnectivityManager).unregisterNetworkCallback(arg3 as ConstraintNetworkCallback)
                }
            }
            14 -> {
                val request = arg1 as ConstraintRequest
                val connectivityManager = arg2 as ConnectivityManager
                val networkCallback = arg3 as SharedNetworkCallback
                // Removing the request and checking for emptiness under the same lock means only
                // the removal that leaves the set empty unregisters the shared callback, and it
                // clears current and registered with it.
                synchronized(SharedNetworkCallback.lock) {
                    val requests = SharedNetworkCallback.requests
                    requests.remove(request)
                    if (requests.isEmpty()) {
                        WorkLogger.get().debug(ConstraintTags.TAG, "NetworkRequestConstraintController unregister shared callback")
                        connectivityManager.unregisterNetworkCallback(networkCallback)
                        SharedNetworkCallback.current = null
                        SharedNetworkCallback.registered = false
                    }
                }
            }
            else -> {
                // Pre-init completes before any post-initializer runs, and post-init completes
                // only after all of them return. A throwing initializer leaves post-init
                // incomplete.
                val component = arg1 as CoreComponent
                component.initStages().preInit.complete()
                val logger = Logger
                logger.debug("Initialization", "Starting post initialization")
                val initializer = arg2 as Initializer
                val iterator = ComponentRegistry.initializers.iterator()
                while (iterator.hasNext()) {
                    // Every registered initializer receives arg3 as its Context.
                    initializer.postInitializeRecursive(iterator.next(), arg3 as Context)
                }
                logger.info("Initialization", "Tapsell initialization completed")
                component.initStages().postInit.complete()
            }
        }
    }

    /**
     * Turns a null holder into the same exception and message an unset lateinit property gives,
     * naming the holder.
     */
    private fun <T> initialized(value: T?, name: String): T =
        value ?: throw UninitializedPropertyAccessException("lateinit property $name has not been initialized")
}
