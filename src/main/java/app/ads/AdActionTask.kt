package app.ads

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.attribution.DeeplinkTracker
import common.CommonProviders
import core.Instances
import actions.RequestAction
import app.bridge.TaskScheduler
import app.logging.Logger
import app.mediation.WaterfallCallback
import app.mediation.WaterfallRepository
import ir.metrix.referrer.MediationAdListener
import app.adapter.AdShowListener
import app.nativeads.view.NativeAdView
import app.nativeads.bridge.BannerAdapter
import app.nativeads.bridge.ClickForwarder
import app.nativeads.bridge.AdRequestState
import app.nativeads.bridge.CallbackInvoker
import app.nativeads.bridge.NativeAdInfo
import app.nativeads.bridge.NativeVideoProvider
import app.nativeads.bridge.RemoveViewTask
import app.nativeads.bridge.NativeViewIds
import app.nativeads.bridge.PreRollAdapter
import app.nativeads.bridge.TextClickForwarder
import app.nativeads.show.NativeShowTask
import app.state.EmptyHolder
import app.storage.TapsellStorage.StoredMap
import app.tasks.TaskQueue
import app.timing.TimeUtils
import android.app.Activity as HostActivity
import androidx.work.impl.WorkManagerImpl
import androidx.work.WorkRequestBuilder
import app.work.OneTimeJobRequest
import app.work.PeriodicJobPolicy
import app.work.PeriodicJobRequest
import androidx.work.ExistingWorkPolicy
import app.tasks.PeriodicTask
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.metrix.attribution.DeeplinkLauncher
import ir.tapsell.mediation.ad.waterfall.Waterfall
import ir.tapsell.sdk.N_2
import ir.tapsell.sdk.bannerads.TapsellBannerView
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAd
import subscriptions.Subscriptions
import ui.ClickHandler

/**
 * Deferred action; [kind] selects which of the bundled actions [invoke] performs
 * with the captured [receiver], [key], [value] and [extra].
 */
class AdActionTask(
    @JvmField val receiver: Any?,
    @JvmField val key: Any?,
    @JvmField val value: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : () -> Unit {

    /**
     * Swaps the first two arguments, so AdActionTask("zone", r, v, x, 4) stores "zone" as key and
     * r as receiver, which is the order the primary constructor and invoke expect.
     */
    constructor(key: String?, receiver: Any?, value: Any?, extra: Any?, kind: Int) :
        this(receiver, key, value, extra, kind)

    /**
     * Maps to kind 8: adapter becomes receiver, zoneId becomes key, bannerView becomes value and
     * callback becomes extra, matching the casts in that branch.
     */
    constructor(
        callback: MediationAdListener,
        zoneId: String,
        adapter: BannerAdapter,
        bannerView: TapsellBannerView
    ) : this(adapter, zoneId, bannerView, callback, 8)

    /**
     * Kind 9 is handled by the else branch of invoke, so any kind outside 0 to 8 also lands there.
     * Here adapter becomes receiver, zoneId becomes key, callback becomes value and message
     * becomes extra.
     */
    constructor(
        adapter: AdRequestState,
        callback: MediationAdListener,
        zoneId: String,
        message: String?
    ) : this(adapter, zoneId, callback, message, 9)

    /**
     * Each branch casts the untyped fields to the types it needs, so a task built with a kind that
     * does not match its arguments fails with ClassCastException when invoked, not when
     * constructed.
     */
    override operator fun invoke() {
        when (kind) {
            0 -> {
                // Enqueue a unique one-time job
                val jobManager = WorkManagerImpl.A((receiver as TaskScheduler).context)
                // The policy is read from the ObjectRef's element when the task runs, so a value
                // assigned to the ref after construction but before invocation is the one used.
                val policy = (value as kotlin.jvm.internal.Ref.ObjectRef<*>).element as ExistingWorkPolicy
                val request = (extra as WorkRequestBuilder).build() as OneTimeJobRequest
                jobManager.enqueueUnique(key as String, policy, request)
            }
            1 -> {
                // Enqueue a unique periodic job, keeping an existing one unless told otherwise
                val jobManager: WorkManagerImpl = WorkManagerImpl.A((receiver as TaskScheduler).context)
                val policy = (value as PeriodicTask).existingPolicy()
                // A null from existingPolicy falls back to KEEP, so an already scheduled periodic
                // job with this key is left in place.
                val resolvedPolicy = policy ?: PeriodicJobPolicy.KEEP
                val request = (extra as WorkRequestBuilder).build() as PeriodicJobRequest
                jobManager.enqueueUniquePeriodic(key as String, resolvedPolicy, request).submit()
            }
            2 -> {
                val tracker = key as DeeplinkTracker
                val deeplink = value as Uri
                // The deeplink is recorded before lastValue is read on the next line, so the flag
                // reflects whatever record changed.
                tracker.store.record(deeplink.toString())
                val ref = receiver as kotlin.jvm.internal.Ref.BooleanRef
                // The caller's BooleanRef is overwritten here. The same ref object is passed on to
                // the follow-up step, so both see this value.
                ref.element = tracker.lastValue
                // The follow-up is a MultiStepAction of kind 3 carrying the shared ref, the
                // launcher from extra and the same deeplink.
                SdkExecutors.d(MultiStepAction(ref, 3, extra as DeeplinkLauncher, deeplink))
            }
            3 -> {
                // When guard returns null, this whole branch is skipped and no show task is
                // created or stored.
                val component = CommonProviders.guard("Unable to show native ad.")
                if (component != null) {
                    val showManager = Instances.showManager()
                    val zoneId = key as String
                    val binding = receiver as NativeAdView
                    val activity = value as HostActivity
                    // extra may be null here, as the nullable cast allows.
                    val showTask = NativeShowTask(showManager, zoneId, binding, activity, extra as N_2?)
                    Logger.info("Show", "Ad show was invoked.")
                    val signals = showManager.showDebouncers as LinkedHashMap<Any?, Any?>
                    // Show requests per zone are debounced through one signal each
                    if (!signals.containsKey(zoneId)) {
                        signals[zoneId] = EmptyHolder<Boolean>()
                        val signal = signals[zoneId] as EmptyHolder<Boolean>?
                        if (signal != null) {
                            signal.setDebounceInterval(
                                showManager.config.getDuration("adShowDebounceTime", TimeUtils.millis(300L))
                            )
                            Subscriptions.subscribe(signal, RequestAction(showManager, 4, zoneId))
                        }
                    }
                    // pendingShows keeps one task per zone, so a newer request replaces an earlier
                    // one that has not been handled yet. It is stored before the emit below, so
                    // the task is in place whenever the subscriber runs.
                    showManager.pendingShows[zoneId] = showTask
                    val signal = signals[zoneId] as EmptyHolder<*>?
                    if (signal != null) {
                        signal.emit(true)
                    }
                }
            }
            4 -> {
                val repository = receiver as WaterfallRepository
                val cache = repository.cache as StoredMap<*>
                val zoneId = key as String
                val waterfall = cache.get(zoneId) as Waterfall?
                val callback = extra as WaterfallCallback
                // Non-null only when a cached waterfall was handed to the callback. That decides
                // whether a pending delivery is queued below.
                val delivered: Unit?
                if (waterfall != null) {
                    callback.onWaterfall(waterfall)
                    delivered = Unit
                } else {
                    delivered = null
                }
                val requestId = value as String
                if (delivered == null) {
                    Logger.warn(
                        "Waterfall", "No waterfall was available in cache for requested zone id",
                        Pair("zoneId", zoneId), Pair("requestId", requestId)
                    )
                    // Deliver the waterfall once it has been fetched
                    val pending = repository.pendingRequests as LinkedHashMap<Any?, Any?>
                    // Pending queues are created lazily per zone, so several callbacks waiting on
                    // the same zone accumulate in one TaskQueue.
                    var queue = pending[zoneId] as TaskQueue?
                    if (queue == null) {
                        queue = TaskQueue()
                        pending[zoneId] = queue
                    }
                    queue.add(MultiStepAction(repository, 8, zoneId, callback))
                }
                val fetcher = repository.fetcher
                // The fetch step (MultiStepAction kind 9) is queued whether or not the cache had a
                // waterfall, so a cache hit still queues a fetch for this zone and request id.
                fetcher.queue.add(MultiStepAction(repository, 9, zoneId, requestId))
            }
            5 -> {
                // Move the rendered ad's views into the publisher's layout, hiding slots with nothing to show
                val adapter = receiver as AdProvider
                val binding = value as NativeAdView
                val container = key as FrameLayout
                val image = binding.imageView
                // The image slot is filled by moving the container's logo view into the image's
                // exact position. The logo is detached from its own parent first, because Android
                // rejects adding a view that already has a parent.
                if (image != null) {
                    val view: ImageView? = container.findViewById(NativeViewIds.logo)
                    var shown: Unit? = null
                    if (view != null) {
                        AdProvider.detachFromParent(view)
                        val layoutParams = image.layoutParams
                        if (layoutParams != null) {
                            view.layoutParams = layoutParams
                        }
                        // detachFromParent yields the former parent and index. For example, an
                        // image at index 2 of its parent leads to the logo being inserted at index
                        // 2, with the image's layout params. If the image had no parent, nothing
                        // is inserted and the image is hidden.
                        val slot = AdProvider.detachFromParent(image)
                        if (slot != null) {
                            (slot.first as ViewGroup).addView(view, (slot.second as Number).toInt())
                            image.setOnClickListener(ClickForwarder(view, 1))
                            shown = Unit
                        }
                    }
                    if (shown == null) {
                        // INVISIBLE keeps the slot's space in the layout, unlike GONE, so the
                        // publisher's layout does not shift when a view is missing.
                        image.visibility = View.INVISIBLE
                    }
                }
                val title = binding.titleView
                if (title != null) {
                    val view: TextView? = container.findViewById(NativeViewIds.title)
                    var shown: Unit? = null
                    if (view != null) {
                        // Text slots copy the text instead of moving views, and get a listener
                        // built from the source view. The int distinguishes the slot: 0 for title,
                        // 1 for description and 2 for sponsored.
                        title.text = view.text
                        title.setOnClickListener(TextClickForwarder(view, 0))
                        shown = Unit
                    }
                    if (shown == null) {
                        title.visibility = View.INVISIBLE
                    }
                }
                val body = binding.bodyView
                if (body != null) {
                    val view: TextView? = container.findViewById(NativeViewIds.description)
                    var shown: Unit? = null
                    if (view != null) {
                        body.text = view.text
                        body.setOnClickListener(TextClickForwarder(view, 1))
                        shown = Unit
                    }
                    if (shown == null) {
                        body.visibility = View.INVISIBLE
                    }
                }
                val callToAction = binding.callToActionButton
                if (callToAction != null) {
                    // The call-to-action is looked up as a Button but held as a TextView, which
                    // works because Button extends TextView.
                    val view: TextView? = container.findViewById<Button>(NativeViewIds.ctaButton)
                    var shown: Unit? = null
                    if (view != null) {
                        callToAction.text = view.text
                        callToAction.setOnClickListener(ClickHandler(view, 7))
                        shown = Unit
                    }
                    if (shown == null) {
                        callToAction.visibility = View.INVISIBLE
                    }
                }
                val footer = binding.footerView
                if (footer != null) {
                    val view: TextView? = container.findViewById(NativeViewIds.sponsored)
                    var shown: Unit? = null
                    if (view != null) {
                        footer.text = view.text
                        footer.setOnClickListener(TextClickForwarder(view, 2))
                        shown = Unit
                    }
                    if (shown == null) {
                        footer.visibility = View.INVISIBLE
                    }
                }
                // Runs only after every slot has been filled or hidden. The show listener from
                // extra is then wrapped in a CallbackInvoker of kind 0.
                adapter.bindAdView(container, binding)
                SdkExecutors.d(CallbackInvoker(extra as AdShowListener, 0))
            }
            6 -> {
                val adapter = receiver as NativeVideoProvider
                // Only the first pending id is used. With no pending ids, nothing is stored and no
                // listener is called.
                val zoneId = adapter.pendingIds.firstOrNull()
                if (zoneId != null) {
                    // Stores the video ad with the key string under that id, replacing any earlier
                    // entry for it.
                    adapter.loadedAdsData[zoneId] =
                        NativeAdInfo(value as TapsellNativeVideoAd, key as String)
                    (extra as MediationAdListener).e(zoneId)
                    SdkExecutors.d(RemoveViewTask(adapter, zoneId, 1))
                }
            }
            7 -> {
                var stored: Unit? = null
                val received = key as String?
                val url: String?
                if (received != null && !received.isBlank()) {
                    url = received
                } else {
                    url = null
                }
                val callback: MediationAdListener = receiver as MediationAdListener
                val zoneId = value as String
                if (url != null) {
                    (extra as PreRollAdapter).values.put(zoneId, url)
                    callback.e(zoneId)
                    stored = Unit
                }
                if (stored == null) {
                    callback.d(zoneId, "Invalid value was received: $received")
                }
            }
            8 -> {
                val adapter = receiver as BannerAdapter
                val bannerViews = adapter.bannerViews
                val zoneId = key as String
                // Replaces any banner view already held for this zone.
                bannerViews.put(zoneId, value as TapsellBannerView)
                (extra as MediationAdListener).e(zoneId)
                // The readiness holder for this zone is obtained from readyStates and given true
                // only after the listener has been notified.
                SdkExecutors.h(adapter.readyStates, zoneId).emit(true)
            }
            else -> {
                val message = extra as String?
                val text = message ?: ""
                // This cast has no other use: it only makes the task fail with ClassCastException
                // if receiver is not an AdRequestState.
                receiver as AdRequestState
                (value as MediationAdListener).d(key as String, text)
            }
        }
    }
}
