/*
 * Runs one of many deferred jobs, with type choosing the job and payload acting as its receiver or
 * argument. Each branch casts payload to the type it expects, so whoever builds a runner must pair
 * type and payload correctly. Most branches make one call and return. A few have ordering rules of
 * their own: 26 hands the executor's remaining work to a fresh runner, 0 drains collected
 * references and then schedules its cleanup task again, and 1 and 7 flush a queue in place.
 */
package app.bridge2

import adapters.ReplyAdapter
import android.app.Application
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.util.Log

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource

import collections.Lists
import com.adivery.sdk.N0_2
import com.adivery.sdk.c1_2
import com.adivery.sdk.y0_2
import core.IntentWork
import core.MessageChannel
import display.DeferredRunner
import display.ScreenTask
import executors.SerialExecutor
import functions.Action
import logging.Logger
import messaging.MessageCodec
import network.ConnectivityWatcher
import operations.Operation
import operations.OperationRunner
import queueing.TaskQueue
import runtime.EngineRuntime
import shared.EngineHolder
import storage.PreferenceQueue
import tasks.QueuedTask

import ir.tapsell.sdk.TapsellAd
import ir.tapsell.sdk.TapsellAdRequestListener
import ir.tapsell.sdk.models.AdTypeEnum
import ir.tapsell.sdk.models.tapsellModel.TapsellAdModel

import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger

/**
 * payload and type are fixed for the life of the runner, so running it again repeats the same job.
 */
class TaskRunner(
    val payload: Any?,
    val type: Int
) : Runnable {

    /**
     * operation is not stored; branch 6 calls perform(null) on the runner.
     */
    constructor(runner: OperationRunner, operation: Operation) : this(runner, 6)

    override fun run() {
        when (type) {
            28 -> {
                with(payload as ir.tapsell.sdk.n_2) {
                    if (d.isNotEmpty()) {
                        // The head of d is removed whether or not g is set, so each run consumes
                        // at most one id.
                        val adId = d.removeAt(0) as String?
                        val requested: AtomicInteger = k
                        Logger.log(
                            false,
                            3,
                            Logger.tag("RepositoryManager"),
                            "handleCallbacks: requestedCount:" + requested.get(),
                            null
                        )
                        val listener: TapsellAdRequestListener? = g
                        if (listener != null) {
                            // A null id goes only to onError, and no model lookup happens.
                            if (adId == null) {
                                listener.onError("Ad id is null")
                                Logger.error("RepositoryManager", "Ad id is null")
                            } else {
                                listener.onAdAvailable(adId)
                                val provider = ir.tapsell.sdk.l_2.K(i)
                                val requestedCount = j
                                val adModel: TapsellAdModel? = provider.J(requestedCount, b, adId)
                                // Only these four zone types are passed on as a TapsellAd; for any
                                // other type the listener receives just the id string.
                                if (adModel != null
                                    && (adModel.adSuggestion.zoneType == AdTypeEnum.DIRECT_AD
                                            || adModel.adSuggestion.zoneType == AdTypeEnum.REWARDED_VIDEO
                                            || adModel.adSuggestion.zoneType == AdTypeEnum.INTERSTITIAL_BANNER
                                            || adModel.adSuggestion.zoneType == AdTypeEnum.INTERSTITIAL_VIDEO)
                                ) {
                                    g.onAdAvailable(adModel as TapsellAd)
                                }
                                // Once k reaches j, g is set to null, so later runs still remove
                                // ids but no longer call any listener.
                                if (requested.get() >= requestedCount) {
                                    Logger.log(
                                        false,
                                        4,
                                        Logger.tag("RepositoryManager"),
                                        "call onFinished callback",
                                        null
                                    )
                                    g = null
                                }
                            }
                        }
                    }
                }
            }
            27 -> {
                with(payload as io.flutter.plugin.platform.v) {
                    e(false)
                }
            }
            26 -> {
                with(payload as SerialExecutor) {
                    // The compare-and-set lets only one runner take a task at a time. A runner
                    // that loses simply returns, because the runner that holds the flag schedules
                    // any work left over.
                    if (running.compareAndSet(false, true)) {
                        try {
                            val nextTask = queue.poll() as Runnable?
                            nextTask?.run()
                        } finally {
                            // The flag is cleared before the queue is checked, so the runner
                            // submitted next can claim it. Because this sits in finally, a task
                            // that throws still releases the flag and lets the rest of the queue
                            // run.
                            running.set(false)
                            if (!queue.isEmpty()) {
                                executor.execute(TaskRunner(payload, 26))
                            }
                        }
                    }
                }
            }
            25 -> {
                with(payload as Action) {
                    invoke()
                }
            }
            24 -> {
                ScreenTask.execute(payload as ScreenTask)
            }
            23 -> {
                with(payload as DeferredRunner) {
                    // pendingTask is cleared only after the task finishes, so a task that throws
                    // stays pending.
                    val task = pendingTask
                    if (task != null) {
                        task.run()
                        pendingTask = null
                    }
                }
            }
            // Branches 22 down to 10 each pass the payload to one static call. The cast is the
            // only check, so a mismatched payload throws ClassCastException.
            22 -> {
                y0_2.a(payload as y0_2)
            }
            21 -> {
                com.adivery.sdk.v.a(payload as Application)
            }
            20 -> {
                com.adivery.sdk.o_2.a(payload as com.adivery.sdk.o_2)
            }
            19 -> {
                com.adivery.sdk.networks.adivery.f_2.a_2.a(payload as com.adivery.sdk.networks.adivery.f_2.a_2)
            }
            18 -> {
                com.adivery.sdk.networks.adivery.c_2.e(payload as com.adivery.sdk.networks.adivery.c_2)
            }
            17 -> {
                com.adivery.sdk.networks.adivery.a_2.a_3.a(payload as kotlin.jvm.internal.Ref.ObjectRef<Any?>)
            }
            16 -> {
                com.adivery.sdk.l_2.a(payload as com.adivery.sdk.l_2)
            }
            15 -> {
                com.adivery.sdk.f_2.a(payload as String)
            }
            14 -> {
                c1_2.d(payload as Runnable)
            }
            13 -> {
                N0_2.c(payload as N0_2)
            }
            12 -> {
                AdsMediaSource.d(payload as AdsMediaSource)
            }
            11 -> {
                SsMediaSource.a(payload as SsMediaSource)
            }
            10 -> {
                DefaultAnalyticsCollector.R(payload as DefaultAnalyticsCollector)
            }
            9 -> {
                with(payload as androidx.lifecycle.ProcessLifecycleOwner) {
                    if (b == 0) {
                        c = true
                        f.e(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                    }
                    if (a == 0 && c) {
                        f.e(androidx.lifecycle.Lifecycle.Event.ON_STOP)
                        d = true
                    }
                }
            }
            8 -> {
                with(payload as ConnectivityWatcher) {
                    // Reads the capabilities of the currently active network and sends the
                    // converted result to sink.
                    val manager = monitor.manager as ConnectivityManager
                    sink.send(ir.tapsell.sdk.r_2.p(manager.getNetworkCapabilities(manager.activeNetwork)))
                }
            }
            7 -> {
                with(payload as TaskQueue) {
                    // Each action runs before its entry is removed. Draining stops once the list
                    // is empty or an action leaves active set.
                    while (pending.isNotEmpty() && active == null) {
                        (pending[0] as QueuedTask).action.run()
                        pending.removeAt(0)
                    }
                }
            }
            6 -> {
                with(payload as OperationRunner) {
                    perform(null)
                }
            }
            5 -> {
                with(payload as ir.tapsell.sdk.Y_2) {
                    invalidate()
                }
            }
            4 -> {
                with(payload as androidx.media3.ui.PlayerControlView) {
                    s()
                }
            }
            3 -> {
                with(payload as androidx.media3.ui.a_2) {
                    d(false)
                }
            }
            2 -> {
                with(payload as IntentWork) {
                    // Runs when intent handling overruns; it logs the intent's action and
                    // completes with null so the waiter is released.
                    Log.w("FirebaseMessaging", "Service took too long to process intent: " + intent.action + " finishing.")
                    completion.complete(null)
                }
            }
            1 -> {
                with(payload as PreferenceQueue) {
                    // Holds the monitor of items while iterating, so the deque is read
                    // consistently with other code that locks on it.
                    synchronized(items as ArrayDeque<*>) {
                        val editor = (preferences as SharedPreferences).edit()
                        val preferenceKey = key as String
                        val builder = StringBuilder()
                        for (next in items as ArrayDeque<*>) {
                            builder.append(next as String)
                            // Every item is followed by a separator, including the last one. For
                            // example, items "a" and "b" with "," are stored as "a,b,".
                            builder.append(separator as String)
                        }
                        // commit writes synchronously on this thread, unlike apply.
                        editor.putString(preferenceKey, builder.toString()).commit()
                    }
                }
            }
            0 -> {
                // Drain collected references and ask the Dart side to drop its strong references
                with(payload as PendingRefs) {
                    // A closed instance returns before draining and does not post cleanupTask
                    // again, which ends the repeating cleanup.
                    if (closed) return
                    while (true) {
                        // poll does not block; the loop ends as soon as no more cleared references
                        // are queued.
                        val ref = queue.poll() as IdentityWeakRef? ?: break
                        // The lookup works after collection because IdentityWeakRef keeps the hash
                        // taken at construction and still equals itself once cleared.
                        val identifier = idMap.remove(ref) as Long?
                        if (identifier != null) {
                            strongMap.remove(identifier)
                            weakMap.remove(identifier)
                            val callback = RemovalCallback(identifier)
                            val api = manager.b as InstanceManagerApi
                            val messageCodec = InstanceManagerApi.codec.value as MessageCodec
                            // Sends the identifier so the Dart side can drop its copy. The outcome
                            // is delivered to RemovalCallback through ReplyAdapter.
                            MessageChannel(
                                api.messenger,
                                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                messageCodec,
                                null
                            ).send(Lists.ofOne(identifier), ReplyAdapter(callback, 4))
                        }
                    }
                    // Schedules this same cleanup again after delayMs, which keeps draining the
                    // queue periodically until closed is set.
                    handler.postDelayed(cleanupTask, delayMs)
                }
            }
            else -> {
                ((payload as EngineHolder).runtime as EngineRuntime).jni.prefetchDefaultFontManager()
            }
        }
    }
}
