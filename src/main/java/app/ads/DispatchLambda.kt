/*
 * Packs many small deferred actions into one zero-argument function object. A caller fixes an
 * opcode and two captured values, and invoke switches on the opcode, casts those values to the
 * types that branch expects and runs it. The branches enqueue and cancel background work, fire
 * debounce and throttle callbacks, deliver install-referrer and attribution data, route ad fills
 * and failures, log reports and group log entries by key. Most branches return Unit, but opcode 5
 * returns a map or null, opcode 7 a File, and opcodes 18 and 19 may return a listener's result.
 * Any opcode outside 0 to 27 falls to the branch that groups logger entries, and a value of the
 * wrong type makes its cast throw.
 */
package app.ads

import androidx.work.WorkRequestBuilder
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.controllers.BaseConstraintController
import androidx.work.impl.utils.CancelWorkRunnable
import app.adapter.AdShowListener
import app.waterfall.FillOutcome
import app.state.AdCompletionState
import app.mediation.AdType
import analyticsbridge.AttributionStreamHandler
import analyticsbridge.SessionIdStreamHandler
import android.content.Context
import android.os.BaseBundle
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import androidx.work.impl.WorkDatabase
import app.sdk.init.SdkTaskLambda
import com.valnotor.tapsellnativeads.TapsellNativeAdView
import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.n2
import common.AdShowCallback
import app.bridge.ConfigStore
import common.InitListenerRegistry
import app.bridge.ThrottleState
import common.SharedHandle
import app.debounce.DebounceState
import app.state.ChainRegistry
import app.state.FilterChain
import ir.metrix.analytics.UserAttributesHolder_Provider
import ir.metrix.analytics.messaging.User
import ir.metrix.attribution.AttributionData
import ir.metrix.internal.CoreLifecycle_Provider
import ir.metrix.internal.init.Initializer
import ir.metrix.referrer.ReferrerData
import ir.metrix.referrer.IGetInstallReferrerServiceProxy
import ir.metrix.referrer.StoreReferrerSource
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.sdk.N_2
import ir.tapsell.sdk.r_2
import kotlin.jvm.internal.Lambda
import app.nativeads.bridge.AdRequestState
import app.nativeads.bridge.BannerAdapter
import metrixinit.MetrixStarter
import metrixlog.MetrixLog
import metrixlog.MetrixLogEntry
import nativeads.NativeAdTask
import tapsell.nativeads.PluginState
import tapsell.nativeads.NativeAdHolder
import app.mediation.request.AdResultListener
import observerimpl.StatusObserver
import observers.ObserverHolder
import app.ads.identifier.AdvertisingInfoProvider
import app.ads.TaskResultAction
import ir.tapsell.mediation.report.ReportStorage
import subscriptions.Subscriptions
import app.state.EmptyHolder
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.LogTag
import app.logging.Logger
import app.timing.Duration
import timing.TaskScheduler
import workstatus.StatusUpdate
import java.io.File
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Shared no-argument callback; [opcode] selects the action, [receiver] and [argument]
 * are the two values captured for it.
 */
class DispatchLambda(
    @JvmField val receiver: Any?,
    @JvmField val opcode: Int,
    @JvmField val argument: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Maps to opcode 8, with the initializer as receiver and the context as argument; the starter
     * value is not stored.
     */
    constructor(starter: MetrixStarter, initializer: Initializer, context: Context) : this(initializer, 8, context)

    /**
     * Maps to opcode 22, with the request state as receiver and the listener as argument.
     */
    constructor(listener: AdShowListener, request: AdRequestState) : this(request, 22, listener)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch relies on receiver and argument having the exact types it casts to, so the
        // opcode and the two values must be chosen together.
        return when (opcode) {
            0 -> {
                val callback = receiver as AdShowCallback
                // Builds the work request from the builder and enqueues it on the WorkManager
                // instance for the callback's context.
                WorkManagerImpl.A(callback.subject as Context).f((argument as WorkRequestBuilder).a())
                Unit
            }
            1 -> {
                val workManager = receiver as WorkManagerImpl
                val workDatabase: WorkDatabase = workManager.p
                val id = argument as UUID
                // Cancellation runs through the work database helper; the scheduler refresh below
                // runs only after that call returns.
                workDatabase.o(CancelWorkRunnable(workManager, 2, id))
                // Reschedules with the manager's configuration, database and scheduler list, so
                // work that is still pending is picked up again after the cancel.
                Schedulers.b(workManager.o, workManager.p, workManager.r)
                Unit
            }
            2 -> {
                val name = receiver as String
                val workManager = argument as WorkManagerImpl
                val workDatabase: WorkDatabase = workManager.p
                // Same flow as opcode 1, but the work is selected by the captured name rather than
                // by a UUID.
                workDatabase.o(app.bridge2.CallbackRunnable(workDatabase, 2, name, workManager))
                Schedulers.b(workManager.o, workManager.p, workManager.r)
                Unit
            }
            3 -> {
                val state = receiver as DebounceState
                // A callback only fires if the state's token still equals the token captured when
                // it was scheduled; once the token is replaced, an older queued callback does
                // nothing.
                if (state.token == (argument as String?)) {
                    val callback = state.onTrigger
                    callback?.invoke()
                }
                Unit
            }
            4 -> {
                val chain = receiver as FilterChain
                val pending = chain.lastValue
                // With nothing pending, the throttle token is cleared so the next value can go out
                // at once; otherwise the held value is delivered and then dropped.
                if (pending == null) {
                    (argument as ThrottleState).token = null
                } else {
                    chain.callbacks.onNext.invoke(pending)
                    // Cleared after delivery so the same value is not sent twice on the next tick.
                    chain.lastValue = null
                }
                Unit
            }
            5 -> {
                val inspector = receiver as AdvertisingInfoProvider
                // Records which of the known store and service apps are installed
                val installedApps = buildMap<String, Boolean> {
                    listOf(
                        "com.android.vending",
                        "com.farsitel.bazaar",
                        "ir.mservices.market",
                        "ir.divar",
                        "cab.snapp.passenger",
                        "com.dotin.wepod"
                    ).map { put(it, inspector.getPackageInfo(it) != null) }
                }
                // Both operands of the non-short-circuit and are evaluated; the map is returned
                // only when queries are not blocked and the config flag, which defaults to true,
                // allows them, otherwise the result is null.
                if (!AdvertisingInfoProvider.isQueryBlocked(inspector) and
                    (argument as ConfigStore).getBoolean("appsQueryEnabled", true)
                ) installedApps else null
            }
            6 -> {
                // Groups the reports by their runtime class simple name and logs one count per
                // group, then runs the completion callback.
                val logger = Logger
                // Counts the sent reports per report class
                val grouped = LinkedHashMap<String?, MutableList<Any?>>()
                (receiver as List<*>).iterator().let {
                    while (it.hasNext()) {
                        val item = it.next()
                        // For example, reports of classes A, A and B give groups A with 2 items
                        // and B with 1, so the logged counts are A=2, B=1 in first-seen order.
                        val typeName = (item as Report).javaClass.kotlin.simpleName
                        var group = grouped[typeName]
                        if (group == null) {
                            group = ArrayList()
                            grouped[typeName] = group
                        }
                        group.add(item)
                    }
                }
                val size = grouped.size
                val counts = LinkedHashMap<String?, Int>(size)
                grouped.entries.iterator().let {
                    while (it.hasNext()) {
                        val entry = it.next()
                        counts[entry.key] = entry.value.size
                    }
                }
                logger.info("Report", "Reports were successfully sent.", Pair("Count", counts))
                (argument as () -> Any?).invoke()
                Unit
            }
            7 -> {
                val context = receiver as Context
                // Only builds the path filesDir/datastore/FlutterSharedPreferences.preferences_pb;
                // the file is neither created nor read here.
                val fileName = "FlutterSharedPreferences".plus(".preferences_pb")
                val filesDir = context.applicationContext.filesDir
                val relativePath = "datastore/".plus(fileName)
                File(filesDir, relativePath)
            }
            8 -> {
                // The provider calls bracket post-initialization: the one on a runs before
                // components are post-initialized and the one on b after, so the completion log
                // sits between them.
                CoreLifecycle_Provider.get_2().a.a()
                val logger = MetrixLog.logger
                logger.debug("Initialization", "Starting post initialization")
                (receiver as Initializer).postInitializeComponents(argument as Context)
                logger.info("Initialization", "Metrix initialization complete")
                CoreLifecycle_Provider.get_2().b.a()
                Unit
            }
            9 -> {
                // Queues the entry under its key and triggers a debounced flush for that key
                val entry = receiver as MetrixLogEntry
                val key = entry.aggregationKey
                val delay = entry.aggregationDelay
                // Entries without both an aggregation key and a delay are dropped here, neither
                // queued nor logged by this branch.
                if (key != null && delay != null) {
                    val dispatcher = argument as MetrixLog
                    val pendingItems = dispatcher.pendingItems
                    // The first entry for a key creates its list, and later entries with the same
                    // key are appended to it.
                    if (!pendingItems.containsKey(key)) {
                        pendingItems[key] = ArrayList()
                    }
                    pendingItems[key]?.add(entry)
                    val flushTriggers = dispatcher.flushTriggers as LinkedHashMap<String, EmptyHolder<Boolean>>
                    // Only one trigger exists per key, and its interval comes from the first
                    // entry's delay; later delays for that key are ignored.
                    if (!flushTriggers.containsKey(key)) {
                        val trigger = EmptyHolder<Boolean>()
                        trigger.setDebounceInterval(Duration(delay, TimeUnit.MILLISECONDS))
                        // The trigger is subscribed to a flush action that captures the
                        // dispatcher, the key and this first entry.
                        Subscriptions.subscribe(
                            trigger,
                            arrayOf<String>(),
                            TaskResultAction(dispatcher, 1, key, entry)
                        )
                        flushTriggers[key] = trigger
                    }
                    val trigger = flushTriggers[key]
                    // Every entry emits on its key's trigger, so two entries with key k and delay
                    // 500 give one list of two entries, one trigger and two emits.
                    trigger?.emit(true)
                }
                Unit
            }
            10 -> {
                val holder = receiver as DebounceState
                // Same token check as opcode 3, except the token is cast to a non-null String
                // before the comparison.
                if ((holder.token as String) == argument as String?) {
                    val callback = holder.onTrigger
                    callback?.invoke()
                }
                Unit
            }
            11 -> {
                // Throws the captured AssertionError when invoked on any thread other than the
                // captured one; on that thread it does nothing.
                if (Thread.currentThread() != receiver as Thread) {
                    throw argument as AssertionError
                }
                Unit
            }
            12 -> {
                val key = receiver as String
                if (n2.a("Unable to set custom user attribute with key " + key) != null) {
                    val holder = UserAttributesHolder_Provider.get_2()
                    if (holder != null) {
                        val value = argument as String
                        val user: Lazy<User> = holder.user
                        // The attribute is written, and a change emitted, only when the value
                        // differs, so setting the same value again emits nothing.
                        if (user.value.attributes[key] != value) {
                            user.value.attributes[key] = value
                            holder.changes.emit(true)
                        }
                    }
                }
                Unit
            }
            13 -> {
                val sdk = receiver as N_2
                val sessionId = argument as String
                val sink = (sdk.b as SessionIdStreamHandler).sink
                // Nothing is sent while the stream has no sink attached.
                sink?.send(sessionId)
                Unit
            }
            14 -> {
                val attribution = argument as ir.metrix.attribution.AttributionManager
                val storedData = attribution.i
                val data: AttributionData = storedData.get() as AttributionData
                val sdk = receiver as r_2
                // Each missing attribution field becomes an empty string, and the status becomes
                // an empty string when it is null, so the map always has all six keys.
                var status = ""
                val ad = data.a ?: ""
                val adPair = Pair("acquisitionAd", ad)
                val adSet = data.b ?: ""
                val adSetPair = Pair("acquisitionAdSet", adSet)
                val campaign = data.c ?: ""
                val campaignPair = Pair("acquisitionCampaign", campaign)
                val source = data.d ?: ""
                val sourcePair = Pair("acquisitionSource", source)
                val subId = data.e ?: ""
                val subIdPair = Pair("acquisitionSubId", subId)
                val attributionStatus = data.f
                if (attributionStatus != null) {
                    val statusName = attributionStatus.name
                    if (statusName != null) {
                        status = statusName
                    }
                }
                val map = mapOf(adPair, adSetPair, campaignPair, sourcePair, subIdPair, Pair("attributionStatus", status))
                val sink = (sdk.b as AttributionStreamHandler).sink
                sink?.send(map)
                Unit
            }
            15 -> {
                // Connects to the Bazaar referrer service, locally or through a binder proxy
                val binder = argument as IBinder?
                val service: ir.metrix.referrer.ReferrerProviderService?
                if (binder == null) {
                    service = null
                } else {
                    // queryLocalInterface returns the service object itself when it lives in this
                    // process; otherwise the binder is wrapped in a proxy that makes remote calls.
                    val localInterface = binder.queryLocalInterface("com.farsitel.bazaar.referrerprovider.ReferrerProviderService")
                    if (localInterface is ir.metrix.referrer.ReferrerProviderService) {
                        service = localInterface
                    } else {
                        service = ir.metrix.referrer.ReferrerProviderServiceProxy(binder)
                    }
                }
                val client = receiver as ir.metrix.referrer.BazaarServiceConnection
                // The service is stored before the callback runs, so the callback can already use
                // it; a null binder stores null.
                client.c = service
                client.b.invoke()
                Unit
            }
            16 -> {
                // Reads the Myket install referrer over the raw binder, then unbinds
                val binder = receiver as IBinder?
                val referrerService: ir.metrix.referrer.IGetInstallReferrerService?
                if (binder == null) {
                    referrerService = null
                } else {
                    val localInterface = binder.queryLocalInterface("com.myket.installreferrer.IGetInstallReferrerService")
                    // Same local-or-proxy choice as opcode 15, for the install-referrer interface.
                    referrerService = if (localInterface is ir.metrix.referrer.IGetInstallReferrerService) localInterface else IGetInstallReferrerServiceProxy(binder)
                }
                val connection = argument as ir.metrix.referrer.MyketServiceConnection
                val context = connection.a
                var bundle: BaseBundle? = null
                try {
                    val request = Bundle()
                    request.putString("package_name", context.packageName)
                    if (referrerService != null) {
                        val proxy = referrerService as IGetInstallReferrerServiceProxy
                        val parcel = Parcel.obtain()
                        val reply = Parcel.obtain()
                        try {
                            // Follows the binder parcel layout: the interface token, then 1 to
                            // mark that a bundle follows, then the request bundle.
                            parcel.writeInterfaceToken("com.myket.installreferrer.IGetInstallReferrerService")
                            parcel.writeInt(1)
                            request.writeToParcel(parcel, 0)
                            proxy.a.transact(1, parcel, reply, 0)
                            // readException rethrows any error the remote side reported; the catch
                            // below turns it into a null bundle.
                            reply.readException()
                            // A non-zero int before the payload means a bundle was returned; zero
                            // means none.
                            bundle = if (reply.readInt() != 0) Bundle.CREATOR.createFromParcel(reply) as Bundle else null
                        } finally {
                            reply.recycle()
                            // Both parcels are recycled even when the transaction throws.
                            parcel.recycle()
                        }
                    }
                } catch (e: Exception) {
                    bundle = null
                }
                val installReferrer: String? =
                    if (bundle != null && bundle.getInt("response_code", 6) == 0) bundle.getString("install_referrer") else null
                val referrerData: ReferrerData?
                if (bundle != null && installReferrer != null) {
                    val installBegin = bundle.getLong("install_begin_timestamp_seconds")
                    val unit = TimeUnit.SECONDS
                    // The timestamps arrive in seconds and are wrapped as durations in seconds; if
                    // a key is absent, getLong gives 0.
                    val installBeginTime = Duration(installBegin, unit)
                    val referrerClick = bundle.getLong("referrer_click_timestamp_seconds")
                    val referrerClickTime = Duration(referrerClick, unit)
                    referrerData = ReferrerData(true, "MYKET", installBeginTime, referrerClickTime, installReferrer)
                } else {
                    referrerData = null
                }
                val result = Unit
                var handled: Any? = null
                // The single-pass loop sends the referrer data when both it and a listener exist;
                // otherwise, if a listener exists, it reports failure through c instead.
                l1@ do {
                    if (referrerData != null) {
                        val listener = connection.b
                        if (listener != null) {
                            (listener.b as StoreReferrerSource).b(referrerData)
                            handled = result
                        }
                        if (handled != null) {
                            break@l1
                        }
                    }
                    val listener = connection.b
                    if (listener != null) {
                        (listener.b as StoreReferrerSource).c()
                    }
                } while (false)
                try {
                    // The service is unbound on every path, and an error from unbinding is
                    // swallowed.
                    context.unbindService(connection)
                } catch (e: Exception) {
                }
                result
            }
            17 -> {
                val runner = (receiver as InitListenerRegistry).runner as SharedHandle
                val processor = argument as androidx.media3.common.audio.e
                // The processor is wrapped in an init action and handed to the registry runner's
                // scheduler, not run inline.
                val task = ir.tapsell.mediation.InitAction(processor, 1)
                (runner.scheduler as TaskScheduler).submit(task)
                Unit
            }
            18 -> {
                val fillId = (argument as AdFillInfo).a
                // A result listener receives the fill id directly and its return value becomes
                // this call's result; a native ad holder instead gets a task dispatched to its
                // view.
                if (receiver is AdResultListener) return receiver.onFilled(fillId)
                val adView = (receiver as NativeAdHolder).view
                TapsellNativeAdView.dispatch(adView, NativeAdTask(adView, 2, fillId))
                Unit
            }
            19 -> {
                val zoneId = (argument as FillOutcome).request.zoneId
                // Same routing as opcode 18, for a failed fill, with a message that includes the
                // zone id.
                if (receiver is AdResultListener) return receiver.onFailed("No ad was filled for zone $zoneId")
                val holder = receiver as NativeAdHolder
                val adView = holder.view
                TapsellNativeAdView.dispatch(adView, NativeAdTask(zoneId, adView))
                Unit
            }
            20 -> {
                ((receiver as ObserverHolder).observer as StatusObserver).onStatus(argument as StatusUpdate)
                Unit
            }
            21 -> {
                // Emits true on the relay that the helper returns for this key from the adapter's
                // relays.
                SdkExecutors.h((receiver as BannerAdapter).relays, argument as String).emit(true)
                Unit
            }
            22 -> {
                // Only interstitial requests report a close, with state UNKNOWN; other ad types do
                // nothing.
                if ((receiver as AdRequestState).type == AdType.INTERSTITIAL) {
                    (argument as AdShowListener).onAdClosed(AdCompletionState.UNKNOWN)
                }
                Unit
            }
            23 -> {
                val callback = receiver as AdShowListener
                val errorMessage = argument as String
                val reporter = callback.reporter as ReportStorage
                val fillInfo = callback.subject as AdFillInfo
                // When the config has no "id" entry, the report carries the fallback string
                // instead.
                val appId = reporter.config.getString("id", "APP_ID_PLACEHOLDER")
                val info: DeviceTimeInfo = reporter.timeProvider.currentTimeInfo()
                // A failed-impression report is stored with the fill details, the device time
                // captured just above and the error message.
                reporter.add(
                    ir.tapsell.mediation.report.`Report$Impression$Failed`(
                        fillInfo.a,
                        fillInfo.c,
                        fillInfo.b,
                        appId,
                        fillInfo.h,
                        fillInfo.e,
                        fillInfo.f,
                        fillInfo.g,
                        info,
                        errorMessage
                    )
                )
                val listener = callback.listener as N_2?
                if (listener != null) {
                    // Forwarding the error to the view is queued through the executor as opcode 24
                    // rather than run inline, and is skipped when there is no listener.
                    SdkExecutors.v(DispatchLambda(listener, 24, errorMessage))
                }
                Unit
            }
            24 -> {
                val errorMessage = argument as String
                val adView = (receiver as N_2).b as TapsellNativeAdView
                // Dispatches an error task carrying the message to the native ad view held by the
                // SDK object.
                TapsellNativeAdView.dispatch(adView, NativeAdTask(adView, 0, errorMessage))
                Unit
            }
            25 -> {
                val sdk = receiver as N_2
                val state = argument as AdCompletionState
                // Only logs the zone and completion state; no callback is fired here.
                PluginState.logDebug("Native ad closed for zone " + (sdk.b as TapsellNativeAdView).zoneId + " (" + state + ").")
                Unit
            }
            26 -> {
                val logger = Logger
                val level = LogLevel.WARN
                val entry = LogEntry(logger, level = level)
                entry.message = "Synchronization was failed"
                val tags = entry.tags
                val clockTag = LogTag("Clock")
                // The tags are copied into a new insertion-ordered set with the Clock tag added
                // last; if Clock is already present, the set keeps one copy.
                val capacity = tags.size + 1
                val set = LinkedHashSet<LogTag>(capacity)
                set.addAll(tags)
                set.add(clockTag)
                entry.tags = set
                // The throwable may be null, in which case the warning is logged without a cause.
                entry.throwable = receiver as Throwable?
                entry.withData(argument as String, "host")
                // Set before log() so this entry is also flagged for remote logging.
                entry.remoteLog = true
                entry.log()
                Unit
            }
            27 -> {
                // Stops the tracker once its last listener is removed
                val tracker = (receiver as BaseConstraintController).a
                val listener = argument as ConstraintListener
                // The remove and the emptiness check happen under the tracker's lock, so a
                // concurrent add cannot slip in between them.
                synchronized(tracker.c) {
                    // The stop call runs only when this listener was actually removed and was the
                    // last one; removing it again does nothing.
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                Unit
            }
            else -> {
                // Queues the entry under its key and triggers a debounced flush for that key
                val entry = receiver as LogEntry
                // Same keyed grouping as opcode 9, but for logger entries, with the flush
                // subscribed as action 5 on the logger.
                val key = entry.aggregationKey
                val delay = entry.aggregationDelay
                // Entries without both a key and a delay are dropped here.
                if (key != null && delay != null) {
                    val dispatcher = argument as Logger
                    val pendingItems = dispatcher.pendingItems
                    if (!pendingItems.containsKey(key)) {
                        pendingItems[key] = ArrayList()
                    }
                    pendingItems[key]?.add(entry)
                    val flushTriggers = dispatcher.flushTriggers as LinkedHashMap<String, EmptyHolder<Boolean>>
                    if (!flushTriggers.containsKey(key)) {
                        val trigger = EmptyHolder<Boolean>()
                        // The delay, in milliseconds, is taken from the first entry for the key
                        // and set as the trigger's debounce interval.
                        trigger.setDebounceInterval(Duration(delay, TimeUnit.MILLISECONDS))
                        Subscriptions.subscribe(
                            trigger,
                            TaskResultAction(dispatcher, 5, key, entry)
                        )
                        flushTriggers[key] = trigger
                    }
                    val trigger = flushTriggers[key]
                    // Each entry emits on the trigger for its key, including the entry that
                    // created it.
                    trigger?.emit(true)
                }
                Unit
            }
        }
    }
}
