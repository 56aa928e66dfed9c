/*
 * Packs many unrelated roles into one class, with the constructor used deciding the role: each
 * constructor sets kind and fills the untyped primary and secondary slots, and each method casts
 * those slots to the types its role needs. A method called on an instance built for a different
 * role fails at its first cast. The roles include a cross-process file lock, a labelled parameter
 * list for toString, a router that sends platform-view calls to one of two controllers, a
 * key-event forwarder, a keyboard-state method handler, trigger-URI registration callbacks with
 * retry backoff, a program-stream timestamp searcher and coroutine wrappers around a remote API.
 * The three fields hold all state, so methods of one role share data only through them; for
 * example, flushPending stores the sink that onCancel later clears.
 */
package app.bridge

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import androidx.media3.common.C
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.common.util.Util
import androidx.work.impl.WorkDatabase_Impl
import binary.Messenger
import binary.ReplySink
import callbacks.Response
import callbacks.ResultCallback
import channels.CreationRequest
import channels.ResizeRequest
import channels.TimeSource
import channels.TouchEvent
import channels.ValueHolder
import channels.ViewRequestHandler
import com.google.android.gms.internal.measurement.n2
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.FutureCallback
import components.ComponentConfig
import components.ContextComponent
import device.DeviceInfoProvider
import app.di.Factory
import ir.tapsell.mediation.sentry.model.Header1Model as EnvelopeHeader
import holders.InstanceHolder
import host.HostComponent
import host.Registration
import input.KeyEventCallback
import ir.tapsell.sdk.L_2
import ir.tapsell.sdk.N_2
import ir.tapsell.sdk.R
import ir.tapsell.sdk.TapsellAd
import ir.tapsell.sdk.advertiser.TapsellAdActivity
import keyboard.EmbedderResponder
import keyboard.KeyResponder
import keyboard.KeyboardConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import measurement.DelayedTask
import measurement.Flags
import measurement.Logger
import measurement.MeasurementService
import measurement.TriggerRegistrar
import measurement.TriggerUri
import messaging.CallChannel
import messaging.CallHandler
import messaging.CallResult
import messaging.ChannelCall
import messaging.Codec
import messaging.EventEmitter
import messaging.ReplyHandler
import messaging.StandardCodec
import messaging.StreamListener
import options.ClientOptions
import parsing.ByteReader
import parsing.ScrReader
import app.inject.InstanceProvider
import app.plugin.PluginHub
import remote.SdkApi
import seeking.InputSource
import seeking.SearchResult
import seeking.TimestampSearcher
import services.ApiClient
import services.ServiceRegistry
import sync.ChangeListener
import tasks.CompletedTask
import tasks.CompletionListener
import tasks.TaskKey
import app.time.ClockSource
import timing.ClockStorage
import transport.BasicChannel
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class PlatformBridge : CompletionListener, TimestampSearcher, StreamListener, KeyResponder, FutureCallback<Any?>,
    io.flutter.plugin.platform.PlatformViewsAccessibilityDelegate, ViewRequestHandler, ir.tapsell.sdk.u_2, L_2, Factory, CallHandler, ReplyHandler,
    InstanceProvider, ResultCallback {

    companion object {
        @JvmField
        var defaultConfig: KeyboardConfig? = null

        /**
         * Counts how many full blocks of blockSize fit in count items, one item at a time. For a
         * positive blockSize, filled never passes blockSize, so the result is count / blockSize.
         * For example, count 5 and blockSize 2 gives 2, and the single leftover item is not
         * counted.
         */
        @JvmStatic
        fun countBlocks(count: Int, blockSize: Int): Int {
            var filled = 0
            var blocks = 0
            for (index in 0 until count) {
                filled++
                if (filled == blockSize) {
                    blocks++
                    filled = 0
                } else if (filled > blockSize) {
                    blocks++
                    filled = 1
                }
            }
            return if (filled + 1 > blockSize) blocks + 1 else blocks
        }

        /**
         * Takes an exclusive lock on a file in the app's files directory and returns a kind 2
         * bridge that owns it, or null if any step fails. The caller must later call releaseLock
         * on the returned bridge.
         */
        @JvmStatic
        fun acquireFileLock(context: Context): PlatformBridge? {
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                channel = RandomAccessFile(
                    File(
                        context.filesDir,
                        "generatefid.lock"
                    ),
                    "rw"
                ).channel
                // FileChannel.lock blocks until no other process holds the lock, so this call can
                // wait indefinitely.
                lock = channel!!.lock()
                // The (primary, kind, secondary) constructor puts the channel in primary and the
                // lock in secondary, which is the layout that releaseLock casts to.
                return PlatformBridge(channel, 2, lock)
            } catch (e2: IOException) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e2)
            } catch (e2: Error) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e2)
            } catch (e2: OverlappingFileLockException) {
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e2)
            }
            // This is reached only after a failure; it releases whatever was acquired before the
            // exception and ignores further IO errors.
            try {
                lock?.release()
            } catch (e3: IOException) {
            }
            try {
                channel?.close()
            } catch (e3: IOException) {
            }
            return null
        }
    }

    /**
     * Runs the API load on the IO dispatcher, and runCatching turns any thrown exception into a
     * failed Result. It needs an instance from the kind 1 constructor, where secondary is the
     * SdkApi.
     */
    suspend fun awaitLoad(): Result<Any?> = withContext(Dispatchers.IO) {
        runCatching { (secondary as SdkApi).load() }
    }

    suspend fun awaitSave(): Result<Any?> = withContext(Dispatchers.IO) {
        runCatching { (secondary as SdkApi).save() }
    }

    // Selects which of the roles below this instance plays; primary and secondary depend on it.
    var kind: Int = 0
    /**
     * The types of these two slots depend on kind. For kind 2, primary is the FileChannel and
     * secondary is the FileLock; for kind 6, primary is the TimestampAdjuster and secondary is the
     * scan buffer.
     */
    var primary: Any? = null
    var secondary: Any? = null

    /**
     * Kind 12 gets only a list in primary. Every other kind gets two empty SparseIntArrays, which
     * clearCache empties.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            12 -> this.primary = ArrayList<Any?>()
            else -> {
                this.primary = SparseIntArray()
                this.secondary = SparseIntArray()
            }
        }
    }

    /**
     * Sets only kind and leaves both slots null, so any method that casts a slot fails until the
     * slots are set some other way.
     */
    constructor(kind: Int, ignored: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 9 builds an ApiClient with default options and shares one ServiceRegistry per process.
     * The registry is created lazily under the class lock so that concurrent callers do not create
     * two.
     */
    constructor(context: Context) {
        this.kind = 9
        val options = ClientOptions.DEFAULT
        this.primary = ApiClient(context, options)
        val registry = synchronized(ServiceRegistry::class.java) {
            if (ServiceRegistry.instance == null) {
                ServiceRegistry.instance = ServiceRegistry(context.applicationContext, 0)
            }
            ServiceRegistry.instance
        }
        this.secondary = registry
    }

    constructor(primary: Any?, kind: Int, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The argument order is swapped relative to the (primary, kind, secondary) constructor: the
     * first argument ends up in secondary and the third in primary.
     */
    constructor(target: Any?, kind: Int, secondary: Any?, ignored: Boolean) {
        this.kind = kind
        this.primary = secondary
        this.secondary = target
    }

    /**
     * Kind 1 wires the device-info provider and a retrofit-built SdkApi. Its base URL comes from
     * the config store and falls back to a fixed default when no value is set.
     */
    constructor(
        deviceInfoModelProvider: DeviceInfoProvider,
        tapsellConfig: ConfigStore,
        moshi: ir.tapsell.mediation.core.moshi.MoshiProvider,
        serviceGenerator: PluginHub
    ) {
        this.kind = 1
        this.primary = deviceInfoModelProvider
        this.secondary = serviceGenerator.createObjectRetrofit(
            tapsellConfig.getString("apiBaseUrl", "https://sdk.tapsell.ir/"),
            SdkApi::class.java,
            moshi
        ) as SdkApi
    }

    /**
     * Kind 15 holds the trigger URI being registered and its registrar, which onSuccess, onFailure
     * and sendUriSources read.
     */
    constructor(registrar: TriggerRegistrar, triggerUri: TriggerUri) {
        this.kind = 15
        this.primary = triggerUri
        this.secondary = registrar
    }

    /**
     * Kind 5 keeps a target object, whose class name toString prints, together with the list of
     * key=value strings that addParam fills.
     */
    constructor(target: Any?) {
        this.kind = 5
        this.secondary = target
        this.primary = ArrayList<Any?>()
    }

    constructor(host: HostComponent, registration: Registration) {
        this.kind = 23
        this.primary = host
        this.secondary = registration
        // The registration gets a callback holding this bridge before the constructor returns, so
        // it can reach the bridge from then on.
        registration.callback = ValueHolder(this)
    }

    /**
     * Kind 14 pairs the key-channel holder with a fresh code-point combiner, which onKeyEvent
     * feeds every down and up event.
     */
    constructor(keyChannel: InstanceHolder) {
        this.kind = 14
        this.secondary = support.CodePointCombiner()
        this.primary = keyChannel
    }

    constructor(database: WorkDatabase_Impl) {
        this.kind = 0
        this.primary = database
        this.secondary = InsertionAdapter(database, 3)
    }

    /**
     * Kind 20 starts with an empty map in primary; onMethodCall returns this map until a keyboard
     * dispatcher exists.
     */
    constructor(holder: PluginHub) {
        this.kind = 20
        this.secondary = holder
        this.primary = HashMap<Any?, Any?>()
    }

    constructor(header: EnvelopeHeader, items: ArrayList<Any?>) {
        this.kind = 3
        // A null header fails here with NullPointerException before any field besides kind is set.
        java.util.Objects.requireNonNull(header, "SentryEnvelopeHeader is required.")
        this.primary = header
        this.secondary = items
    }

    /**
     * Kind 6 owns a reusable buffer in secondary, which seekToTimestamp refills and clearBuffer
     * empties.
     */
    constructor(adjuster: TimestampAdjuster) {
        this.kind = 6
        this.primary = adjuster
        this.secondary = ParsableByteArray()
    }

    constructor(tables: Array<String>, observer: ChangeListener) {
        this.kind = 10
        this.secondary = observer
        this.primary = tables
    }

    constructor(animation: Animation) {
        this.kind = 7
        this.primary = animation
        this.secondary = null
    }

    /**
     * The single animator is wrapped in a new AnimatorSet stored in secondary, and primary stays
     * null. This is the reverse of the Animation constructor, which sets primary and leaves
     * secondary null.
     */
    constructor(animator: Animator) {
        this.kind = 7
        this.primary = null
        val set = AnimatorSet()
        this.secondary = set
        set.play(animator)
    }

    /**
     * Kind 21 opens a method channel on the messenger with the standard codec, installs a handler
     * built from this bridge, and leaves secondary null.
     */
    constructor(messenger: Messenger) {
        this.kind = 21
        val handler = ir.tapsell.sdk.r_2(this, 27)
        val channel = CallChannel(messenger, "flutter/platform_views", StandardCodec.INSTANCE, null)
        this.primary = channel
        channel.setMethodCallHandler(handler)
    }

    constructor(list: ImmutableList<Any?>, statements: IntArray) {
        this.kind = 11
        this.primary = ImmutableList.copyOf(list)
        this.secondary = statements
    }

    /**
     * Appends a key=value entry for toString. For example, addParam(3, "x") then addParam(null,
     * "y") makes toString print Target{x=3, y=null}, because a null value prints as null.
     */
    fun addParam(value: Any?, key: String) {
        (this.primary as ArrayList<String>).add("$key=${value.toString()}")
    }

    fun clearCache() {
        (this.primary as SparseIntArray).clear()
    }

    /**
     * Releases the lock before closing its channel. Both calls share one try, so if release
     * throws, the channel is left open and the error is only logged.
     */
    fun releaseLock() {
        try {
            (secondary as FileLock).release()
            (primary as FileChannel).close()
        } catch (e2: IOException) {
            Log.e(
                "CrossProcessLock",
                "encountered error while releasing, ignoring",
                e2
            )
        }
    }

    /**
     * Switches the ad's sound icon to off first, then sends each mute tracker URL through a_2.b
     * with the ad activity. No URL is sent when the ad, its creative or its tracking data is null.
     */
    fun fireMuteTrackers() {
        val adView = secondary as ir.tapsell.sdk.advertiser.p
        adView.b.setImageResource(R.drawable.ic_sound_off)
        val tapsellAd: TapsellAd? = primary as TapsellAd?
        if (tapsellAd != null
            && tapsellAd.ad != null
            && tapsellAd.ad.creative != null
            && tapsellAd.ad.creative.vastTrackingData != null
        ) {
            val muteTrackerUrls =
                tapsellAd.ad.creative.vastTrackingData.muteTrackerUrls
            val activityHolder: PluginHub = adView.i

            if (muteTrackerUrls != null) {
                for (i in muteTrackerUrls.indices) {
                    val beaconUrl: String? = muteTrackerUrls[i]
                    ir.tapsell.sdk.network.remote.a_2.b(activityHolder.target as TapsellAdActivity, beaconUrl)
                }
            }
        }
    }

    /**
     * Mirrors fireMuteTrackers: it sets the sound-on icon and sends each unmute tracker URL.
     */
    fun fireUnmuteTrackers() {
        val adView = secondary as ir.tapsell.sdk.advertiser.p
        adView.b.setImageResource(R.drawable.ic_sound_on)
        val tapsellAd: TapsellAd? = primary as TapsellAd?
        if (tapsellAd != null
            && tapsellAd.ad != null
            && tapsellAd.ad.creative != null
            && tapsellAd.ad.creative.vastTrackingData != null
        ) {
            val unmuteTrackerUrls =
                tapsellAd.ad.creative.vastTrackingData.unmuteTrackerUrls
            val activityHolder: PluginHub = adView.i

            if (unmuteTrackerUrls != null) {
                for (i in unmuteTrackerUrls.indices) {
                    val beaconUrl: String? = unmuteTrackerUrls[i]
                    ir.tapsell.sdk.network.remote.a_2.b(activityHolder.target as TapsellAdActivity, beaconUrl)
                }
            }
        }
    }

    /**
     * Merges this trigger's source and timestamp into the stored source-to-timestamp map and
     * writes the map back as two parallel arrays in a bundle.
     */
    fun sendUriSources() {
        val service = (secondary as TriggerRegistrar).service as MeasurementService
        val store = service.store
        MeasurementService.checkStore(store)
        val timestamps: SparseArray<Long> = store.readUriTimestamps()
        val triggerUri: TriggerUri = this.primary as TriggerUri
        // A put with a source that is already present replaces its old timestamp, so each source
        // keeps only its latest time. For example, stored {1:100} plus source 2 at time 200 yields
        // uriSources [1, 2] and uriTimestamps [100, 200], in SparseArray key order.
        timestamps.put(triggerUri.source, triggerUri.timestamp)
        val store2 = service.store
        MeasurementService.checkStore(store2)
        val sources = IntArray(timestamps.size())
        val times = LongArray(timestamps.size())
        for (i in 0 until timestamps.size()) {
            sources[i] = timestamps.keyAt(i)
            times[i] = timestamps.valueAt(i) as Long
        }
        val bundle = Bundle()
        bundle.putIntArray("uriSources", sources)
        bundle.putLongArray("uriTimestamps", times)
        store2.uriTimestamps.set(bundle)
    }

    /**
     * Converts the error with n2.p and sends the result through the bridge held in secondary,
     * whose sendMessage encodes it and replies.
     */
    override fun onError(error: Exception) {
        val wrapped = n2.p(error)
        (secondary as PlatformBridge).sendMessage(wrapped)
    }

    /**
     * Puts the response at the front of the shared list and sends the whole list. Each call grows
     * the list, so earlier entries stay in every later message.
     */
    override fun onMessageReply(value: Any?) {
        val response = value as Response
        val replies = this.primary as ArrayList<Any?>
        replies.add(0, response)
        (this.secondary as PlatformBridge).sendMessage(replies)
    }

    override fun setSurfaceFlag(enabled: Boolean) {
        ((this.primary as io.flutter.plugin.platform.v).w.b as io.flutter.plugin.platform.v).r = enabled
    }

    /**
     * Looks up the factory registered for the request's view type and throws if there is none.
     * Params, when present, are converted by factory.a.b, and null params become null args.
     */
    override fun createPlatformView(request: CreationRequest) {
        val controller = (this.secondary as io.flutter.plugin.platform.u_2).q.b as io.flutter.plugin.platform.u_2
        val factories = controller.a.b as HashMap<String, io.flutter.plugin.platform.i_2>
        val viewType = request.viewType
        val factory = factories[viewType]
        if (factory == null) {
            throw IllegalStateException("Trying to create a platform view of unregistered type: $viewType")
        }
        val params = request.params
        val args = if (params != null) factory.a.b(params) else null
        val context = controller.c
        val viewId = request.viewId
        val platformView = factory.a(context, viewId, args)
        val view = platformView.view
        // A factory that returns a view-less platform view is rejected before anything is stored,
        // so the map never holds a view-less entry.
        if (view == null) {
            throw IllegalStateException("PlatformView#getView() returned null, but an Android view reference was expected.")
        }
        view.layoutDirection = request.direction
        // The new view is stored in the controller's map under its id only after its layout
        // direction is set.
        controller.i.put(viewId, platformView)
    }

    override fun computeViewId(request: CreationRequest): Long {
        return (this.primary as io.flutter.plugin.platform.v).w.computeViewId(request)
    }

    /**
     * Removes this bridge's TaskKey from the map reached through secondary when the task
     * completes; the completed task itself is not read.
     */
    override fun unregister(task: CompletedTask) {
        ((secondary as ir.tapsell.sdk.l_2).b as MutableMap<Any?, Any?>).remove(primary as TaskKey)
    }

    /**
     * Returns false for ids that the secondary controller's i lookup already knows, and otherwise
     * asks the primary object's o.
     */
    override fun o(viewId: Int): Boolean {
        val controller = secondary as io.flutter.plugin.platform.u_2
        if (controller.i(viewId) != null) {
            return false
        }
        return (this.primary as io.flutter.plugin.platform.v).o(viewId)
    }

    /**
     * Encodes the message with the codec of the channel reached through secondary, then replies
     * with the bytes on the ReplySink held in primary.
     */
    override fun sendMessage(message: Any?) {
        val channel = (this.secondary as ir.tapsell.sdk.l_2).b as BasicChannel
        val buffer = (channel.codec as Codec).encode(message)
        (this.primary as ReplySink).reply(buffer)
    }

    override fun onCancel() {
        this.secondary = null
    }

    /**
     * Sends every buffered event to the new sink in list order and clears the buffer, then keeps
     * the sink in secondary until onCancel drops it.
     */
    override fun flushPending(sink: EventEmitter) {
        val pending = this.primary as ArrayList<Map<*, *>>
        for (map in pending) {
            sink.success(map)
        }
        pending.clear()
        this.secondary = sink
    }

    /**
     * Handles a failed trigger registration. It classifies the error into one of three outcomes:
     * retry later without scheduling, retry on a doubling timer, or drop the URI and move on.
     */
    override fun onFailure(error: Throwable) {
        val registrar = this.secondary as TriggerRegistrar
        registrar.checkOnWorkerThread()
        registrar.registering = false
        val service = registrar.service as MeasurementService
        val classifyErrors = service.config.getBoolean(null, Flags.classifyTriggerErrors)
        // 1: retriable, 2: retry with backoff, 3: drop the URI
        var outcome = 2
        // When classification is off, or the message is null, outcome stays 2, which means timed
        // retry with backoff.
        if (classifyErrors) {
            val message: String? = error.message
            registrar.backgroundBlocked = false
            if (message != null) {
                // IllegalStateException, a message mentioning garbage collection, or a
                // ServiceUnavailableException counts as retriable (outcome 1). A SecurityException
                // whose message does not end in READ_DEVICE_CONFIG drops the URI (outcome 3).
                // Everything else keeps outcome 2.
                if (error !is IllegalStateException && !message.contains("garbage collected")
                    && error.javaClass.simpleName != "ServiceUnavailableException"
                ) {
                    if (error is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                        outcome = 3
                    }
                } else {
                    if (message.contains("Background")) {
                        registrar.backgroundBlocked = true
                    }
                    outcome = 1
                }
            }
        }
        // After this decrement, 0 means retriable, 1 means backoff and 2 means drop, which is how
        // the branches below test it.
        outcome--
        val triggerUri: TriggerUri = primary as TriggerUri
        val logger = service.logger
        if (outcome != 0) {
            // Drop path: the error is logged, the URI's timestamp is still recorded through
            // sendUriSources, the delay resets to 1 and the registrar moves on to the next URI.
            if (outcome != 1) {
                MeasurementService.checkLogger(logger)
                val appId = Logger.safeValue(service.identity().getAppId())
                logger.error.record(appId, "registerTriggerAsync failed. Dropping URI. App ID, Throwable", error)
                sendUriSources()
                registrar.retryDelaySeconds = 1
                registrar.registerNext()
                return
            }
            // The URI is queued again before the delay check, so it stays pending even when no
            // timer is scheduled.
            registrar.pendingUris().add(triggerUri)
            // Once the doubled delay passes the configured maximum, the delay resets to 1 and no
            // retry is scheduled. For example, with a maximum of 8, retries run after 1, 2, 4 and
            // 8 seconds, and the next failure at 16 resets the delay.
            if (registrar.retryDelaySeconds > (Flags.maxTriggerRetryDelay.get(null) as Int)) {
                registrar.retryDelaySeconds = 1
                MeasurementService.checkLogger(logger)
                val appId = Logger.safeValue(service.identity().getAppId())
                logger.warn.record(
                    appId,
                    "registerTriggerAsync failed. May try later. App ID, throwable",
                    Logger.safeValue(error.toString())
                )
                return
            }
            MeasurementService.checkLogger(logger)
            val appId = Logger.safeValue(service.identity().getAppId())
            logger.warn.record(
                appId,
                "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                Logger.safeValue(registrar.retryDelaySeconds.toString()),
                Logger.safeValue(error.toString())
            )
            val delay = registrar.retryDelaySeconds
            if (registrar.retryTask == null) {
                registrar.retryTask = DelayedTask(registrar, service, 1)
            }
            // The delay is stored in seconds and scheduled in milliseconds, and it doubles only
            // after the task is scheduled. A delay of 1 schedules 1000 ms and leaves the delay at
            // 2.
            registrar.retryTask!!.schedule(delay * 1000L)
            val current = registrar.retryDelaySeconds
            registrar.retryDelaySeconds = current + current
            return
        }
        MeasurementService.checkLogger(logger)
        val appId = Logger.safeValue(service.identity().getAppId())
        logger.warn.record(
            appId,
            "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
            Logger.safeValue(error.toString())
        )
        // Retriable path: the delay resets and the URI is queued again, but nothing is scheduled
        // and registerNext is not called here.
        registrar.retryDelaySeconds = 1
        registrar.pendingUris().add(triggerUri)
    }

    /**
     * Answers keyboard-state queries. Without a dispatcher, every method name receives the current
     * map in primary, which starts out as an empty HashMap.
     */
    override fun onMethodCall(call: ChannelCall, result: CallResult) {
        val holder = this.secondary as PluginHub
        if ((holder.target as KeyboardDispatcher?) == null) {
            val state = this.primary as Map<*, *>
            result.success(state)
            return
        }
        val method = call.method
        if (method != "getKeyboardState") {
            result.notImplemented()
            return
        }
        try {
            val responders = (holder.target as KeyboardDispatcher).responders as Array<KeyResponder>
            // Replaces primary with a read-only view of the first responder's pressed-key map. The
            // view follows later changes to that map, and later calls without a dispatcher return
            // this last value.
            this.primary = Collections.unmodifiableMap((responders[0] as EmbedderResponder).pressedKeys)
        } catch (e2: IllegalStateException) {
            result.error("error", e2.message, null)
            return
        }
        val state = this.primary as Map<*, *>
        result.success(state)
    }

    /**
     * Points the scan buffer at an empty array, which drops any data left from a previous
     * seekToTimestamp.
     */
    override fun clearBuffer() {
        (this.secondary as ParsableByteArray).reset(Util.EMPTY_BYTE_ARRAY)
    }

    /**
     * Records the URI's timestamp before clearing the registering flag and resetting the backoff
     * delay, then logs the success and starts the next registration.
     */
    override fun onSuccess(result: Any?) {
        val registrar = this.secondary as TriggerRegistrar
        registrar.checkOnWorkerThread()
        sendUriSources()
        registrar.registering = false
        registrar.retryDelaySeconds = 1
        val logger = (registrar.service as MeasurementService).logger
        MeasurementService.checkLogger(logger)
        val uri = (this.primary as TriggerUri).uri
        logger.verbose.record(uri, "Successfully registered trigger URI")
        registrar.registerNext()
    }

    /**
     * Gives the same accessibility bridge to both the primary and the secondary controller.
     */
    override fun d(bridge: io.flutter.view.AccessibilityBridge) {
        (this.primary as io.flutter.plugin.platform.v).i.a = bridge
        (this.secondary as io.flutter.plugin.platform.u_2).h.a = bridge
    }

    /**
     * Ids known to the secondary controller are ignored here; all other ids are forwarded to
     * primary.w.
     */
    override fun dispatchEvent(request: ResizeRequest, reply: com.adivery.sdk.networks.adivery.ResultForwarder) {
        if ((this.secondary as io.flutter.plugin.platform.u_2).i(request.viewId) != null) {
            return
        }
        (this.primary as io.flutter.plugin.platform.v).w.dispatchEvent(request, reply)
    }

    /**
     * Reports false when the controller's e field is null, instead of failing.
     */
    override fun isSurfaceControlEnabled() =
        (this.secondary as io.flutter.plugin.platform.u_2).e?.IsSurfaceControlEnabled() ?: false

    /**
     * This routing rule is shared by the view methods below: an id found by the secondary
     * controller's i goes to its q, and any other id goes to primary.w.
     */
    override fun onViewChanged(viewId: Int, direction: Int) {
        val controller = this.secondary as io.flutter.plugin.platform.u_2
        if (controller.i(viewId) != null) {
            controller.q.onViewChanged(viewId, direction)
            return
        }
        (this.primary as io.flutter.plugin.platform.v).w.onViewChanged(viewId, direction)
    }

    override fun onViewDisposed(viewId: Int) {
        val controller = this.secondary as io.flutter.plugin.platform.u_2
        if (controller.i(viewId) != null) {
            controller.q.onViewDisposed(viewId)
            return
        }
        (this.primary as io.flutter.plugin.platform.v).w.onViewDisposed(viewId)
    }

    /**
     * Calls r on the primary object first and then on the secondary controller.
     */
    override fun r() {
        (this.primary as io.flutter.plugin.platform.v).r()
        (this.secondary as io.flutter.plugin.platform.u_2).r()
    }

    /**
     * Like dispatchEvent, motion for ids known to the secondary controller is dropped rather than
     * routed to its q.
     */
    override fun onViewMotion(viewId: Int, x: Double, width: Double) {
        if ((this.secondary as io.flutter.plugin.platform.u_2).i(viewId) != null) {
            return
        }
        (this.primary as io.flutter.plugin.platform.v).w.onViewMotion(viewId, x, width)
    }

    override fun onViewAttach(viewId: Int) {
        val controller = this.secondary as io.flutter.plugin.platform.u_2
        if (controller.i(viewId) != null) {
            controller.q.onViewAttach(viewId)
            return
        }
        (this.primary as io.flutter.plugin.platform.v).w.onViewAttach(viewId)
    }

    override fun dispatchGesture(touch: TouchEvent) {
        val controller = this.secondary as io.flutter.plugin.platform.u_2
        if (controller.i(touch.viewId) != null) {
            controller.q.dispatchGesture(touch)
            return
        }
        (this.primary as io.flutter.plugin.platform.v).w.dispatchGesture(touch)
    }

    /**
     * Only key down and key up reach the channel; any other action is answered as not handled at
     * once.
     */
    override fun onKeyEvent(keyEvent: KeyEvent, callback: KeyEventCallback) {
        val action: Int = keyEvent.action
        if (action != KeyEvent.ACTION_DOWN) {
            if (action != KeyEvent.ACTION_UP) {
                callback.onHandled(false)
                return
            }
        }
        val combiner = this.secondary as support.CodePointCombiner
        // Both down and up events pass through the combiner, so its state advances on every key.
        // character is set only when the combiner returns a value.
        val character = combiner.combine(keyEvent.unicodeChar)
        // Any event that is not ACTION_DOWN at this point must be ACTION_UP, so it is labelled
        // keyup.
        val type = if (action != KeyEvent.ACTION_DOWN) "keyup" else "keydown"
        val handledReply = com.adivery.sdk.networks.adivery.ResultForwarder(callback, 9)
        val keyChannel: InstanceHolder = this.primary as InstanceHolder
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = type
        hashMap["keymap"] = "android"
        hashMap["flags"] = keyEvent.flags
        hashMap["plainCodePoint"] = keyEvent.getUnicodeChar(0)
        hashMap["codePoint"] = keyEvent.unicodeChar
        hashMap["keyCode"] = keyEvent.keyCode
        hashMap["scanCode"] = keyEvent.scanCode
        hashMap["metaState"] = keyEvent.metaState
        if (character != null) hashMap["character"] = character.toString()
        hashMap["source"] = keyEvent.source
        hashMap["deviceId"] = keyEvent.deviceId
        hashMap["repeatCount"] = keyEvent.repeatCount
        (keyChannel.instance as BasicChannel).send(hashMap, com.adivery.sdk.networks.adivery.ResultForwarder(handledReply, 15))
    }

    override fun resizeView(request: CreationRequest) {
        (this.primary as io.flutter.plugin.platform.v).w.resizeView(request)
    }

    /**
     * Searches up to 20000 bytes, peeked from the current input position, for program-stream packs
     * whose adjusted clock reference brackets the target timestamp. Peeking does not move the
     * input.
     */
    override fun seekToTimestamp(input: InputSource, targetTimestamp: Long): SearchResult {
        val position: Long = input.position
        val bytesToSearch: Int = Math.min(20000L, input.length - position).toInt()
        val parsableByteArray: ParsableByteArray = this.secondary as ParsableByteArray
        parsableByteArray.reset(bytesToSearch)
        input.peekFully(0, bytesToSearch, parsableByteArray.data)
        var lastPackEnd = -1
        var lastPackStart = -1
        // lastTimestamp stays unset until a pack with a readable clock reference is found, and the
        // final result depends on that.
        var lastTimestamp = C.TIME_UNSET
        while (parsableByteArray.bytesLeft() >= 4) {
            val data: ByteArray = parsableByteArray.data
            // 0x1BA: pack start code
            if (ByteReader.readIntAt(parsableByteArray.getPosition(), data) != 442) {
                parsableByteArray.skipBytes(1)
                continue
            }
            parsableByteArray.skipBytes(4)
            val scr: Long = ScrReader.readScr(parsableByteArray)
            if (scr != C.TIME_UNSET) {
                val adjustTsTimestamp: Long = (this.primary as TimestampAdjuster).adjustTsTimestamp(scr)
                // The first pack past the target ends the search. With no earlier pack, the result
                // is type -1 with this timestamp at the search start; otherwise it is type 0 at
                // the offset saved for the previous pack.
                if (adjustTsTimestamp > targetTimestamp) {
                    return if (lastTimestamp == C.TIME_UNSET) {
                        SearchResult(-1, adjustTsTimestamp, position)
                    } else SearchResult(0, C.TIME_UNSET, position + lastPackStart)
                }
                // A pack within 100000 of the target is close enough. For example, with target
                // 5000000 and packs at 4800000 and 4950000, the second pack returns type 0 at its
                // current offset, because 4950000 + 100000 > 5000000.
                if (adjustTsTimestamp + 100000L > targetTimestamp) {
                    return SearchResult(0, C.TIME_UNSET, position + parsableByteArray.getPosition())
                }
                // Saves the offset just after this pack's clock reference and its timestamp as
                // candidates for later returns.
                lastPackStart = parsableByteArray.getPosition()
                lastTimestamp = adjustTsTimestamp
            }
            val limit: Int = parsableByteArray.limit()
            // Skips the rest of the pack: header, optional system header and PES packets.
            run skipPack@{
                // Fewer than 10 bytes left means the pack header cannot be complete, so the scan
                // jumps to the end of the buffer.
                if (parsableByteArray.bytesLeft() < 10) {
                    parsableByteArray.setPosition(limit)
                } else {
                    parsableByteArray.skipBytes(9)
                    // The low three bits of this byte give the stuffing length. A byte of 250
                    // gives 250 and 7 = 2 stuffing bytes.
                    val stuffingByteCount: Int = parsableByteArray.readUnsignedByte() and 7
                    if (parsableByteArray.bytesLeft() < stuffingByteCount) {
                        parsableByteArray.setPosition(limit)
                    } else {
                        parsableByteArray.skipBytes(stuffingByteCount)
                        if (parsableByteArray.bytesLeft() >= 4) {
                            val data1: ByteArray = parsableByteArray.data
                            // 0x1BB: system header start code
                            if (ByteReader.readIntAt(parsableByteArray.getPosition(), data1) == 443) {
                                parsableByteArray.skipBytes(4)
                                val readUnsignedShort: Int = parsableByteArray.readUnsignedShort()
                                if (parsableByteArray.bytesLeft() < readUnsignedShort) {
                                    parsableByteArray.setPosition(limit)
                                    return@skipPack
                                }
                                parsableByteArray.skipBytes(readUnsignedShort)
                            }
                            // Skips packets by their 16-bit length until another pack start, start
                            // code 441, or bytes whose top three do not form the 00 00 01 prefix.
                            // Each length skip is clamped to the buffer limit.
                            while (parsableByteArray.bytesLeft() >= 4) {
                                val data2: ByteArray = parsableByteArray.data
                                val startCode: Int = ByteReader.readIntAt(parsableByteArray.getPosition(), data2)
                                if (startCode == 442 || startCode == 441 || startCode ushr 8 != 1) {
                                    break
                                }
                                parsableByteArray.skipBytes(4)
                                if (parsableByteArray.bytesLeft() < 2) {
                                    parsableByteArray.setPosition(limit)
                                    break
                                }
                                val packetLength: Int = parsableByteArray.readUnsignedShort()
                                parsableByteArray.setPosition(
                                    Math.min(parsableByteArray.limit(), parsableByteArray.getPosition() + packetLength)
                                )
                            }
                        } else {
                            parsableByteArray.setPosition(limit)
                        }
                    }
                }
            }
            // Saves the offset where this pack's contents end; the final result reports it when no
            // pack passed the target.
            lastPackEnd = parsableByteArray.getPosition()
        }
        // When packs were found but all were earlier than the target, the result is type -2 with
        // the last timestamp and that pack's end offset; with no packs, it is NO_RESULT.
        return if (lastTimestamp != C.TIME_UNSET) {
            SearchResult(-2, lastTimestamp, position + lastPackEnd)
        } else SearchResult.NO_RESULT
    }

    /**
     * Only kind 5 has a custom form: the target's simple class name followed by the addParam
     * entries in braces, separated by commas. Every other kind uses the default Object text.
     */
    override fun toString(): String {
        when (kind) {
            5 -> {
                val builder = StringBuilder(100)
                builder.append(secondary!!.javaClass.simpleName)
                builder.append('{')
                val parts = primary as ArrayList<String>
                val size = parts.size
                for (i in 0 until size) {
                    builder.append(parts[i])
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Returns the secondary controller's view when its i finds one, and otherwise the primary
     * object's view for that id.
     */
    override fun i(viewId: Int): View? {
        val controller = this.secondary as io.flutter.plugin.platform.u_2
        if (controller.i(viewId) != null) {
            return controller.i(viewId)
        }
        return (this.primary as io.flutter.plugin.platform.v).i(viewId)
    }

    /**
     * Kind 19 builds a ContextComponent from the hub's context and the config obtained from
     * secondary. Every other kind takes the clock branch, which casts both slots.
     */
    override fun get(): Any {
        when (kind) {
            19 -> {
                val context = (primary as PluginHub).target as Context
                val config = (secondary as N_2).get()
                return ContextComponent(context, config as ComponentConfig)
            }
            else -> {
                // Storage comes from the provider wrapped in primary's ValueHolder, and the clock
                // source comes from the holder in secondary. Both are handed to the a_2
                // constructor.
                val storage = ((primary as ValueHolder).value as InstanceProvider).get() as ClockStorage
                val timeSource = TimeSource(storage)
                val clockSource = (secondary as InstanceHolder).get() as ClockSource
                return ir.tapsell.mediation.clock.a_2(timeSource, clockSource)
            }
        }
    }
}
