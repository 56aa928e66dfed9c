/*
 * Gathers many small zero-argument actions into one Function0, chosen by the kind number given at
 * construction. invoke casts target to the type that kind expects, so a mismatched target throws
 * ClassCastException. The actions include packing a SemanticVersion into one BigInteger for
 * ordering, timing out a MediationAdListener, scheduling sync and user tasks, clock
 * synchronization across a list of NTP hosts and building the synced clock. The secondary
 * constructor fixes kind 13, which invokes a wrapped function.
 */
package app.runtime

import android.os.SystemClock
import app.adapters.AdapterRegistry
import app.ads.DispatchLambda
import app.bridge.TaskScheduler
import app.clock.NtpResponseCache
import app.clock.NtpDefaults
import app.clock.NtpSyncService
import app.clock.SyncedClock
import app.clock.SyncState
import app.errors.ErrorReporter
import app.input.InputEntry
import com.squareup.moshi.Types
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.LogTag
import app.logging.Logger
import app.modules.ClockModule
import app.output.OutputEntry
import app.policy.PolicyCheck
import app.storage.TapsellStorage
import app.tasks.MediationTask
import app.tasks.UserTask
import app.threads.ThreadPolicy
import app.sdk.init.UserIdWatcher
import com.valnotor.tapsellnativeads.TapsellNativeAdView
import com.google.android.gms.internal.measurement.SdkExecutors
import com.google.android.gms.internal.measurement.Q1_2
import ir.metrix.referrer.MediationAdListener
import ir.tapsell.mediation.ad.views.ntv.NativeAdViewContainer
import ir.tapsell.mediation.clock.internal.ntp.NTPSyncException
import java.math.BigInteger
import kotlin.jvm.internal.Lambda
import tapsell.nativeads.NativeAdException
import tapsell.nativeads.NativeAdHolder
import app.mediation.request.AdResultListener

/** Runs one of several small actions on [target], chosen by [kind]. */
class ActionLambda(private val target: Any?, private val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    @Suppress("UNCHECKED_CAST") override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val version = target as SemanticVersion
                // Packs the parts as major·2^64 + minor·2^32 + patch. For non-negative parts,
                // which fit in 32 bits, comparing the results orders by major, then minor, then
                // patch. For example, 1.2.3 becomes 18446744073709551616 + 8589934592 + 3; the
                // pre-release label plays no part.
                BigInteger.valueOf(version.major.toLong()).shiftLeft(32).or(BigInteger.valueOf(version.minor.toLong()))
                    .shiftLeft(32).or(BigInteger.valueOf(version.patch.toLong()))
            }
            1 -> {
                val tracker = target as MediationAdListener
                // Each id in b is added to a, then passed to f with a timeout message. On a
                // RequestErrorListener, that f is the error path that marks the network failed and
                // may request the next one.
                for (s in tracker.b) {
                    tracker.a.add(s)
                    tracker.f(s, "Tapsell timeout")
                }
                Unit
            }
            2 -> {
                // An AdResultListener gets the failure, and its return value becomes the result of
                // invoke; any other target must be a NativeAdHolder whose view is notified.
                if (target is AdResultListener) return target.onFailed("Failed to request ad. App is inactive.")
                val view = (target as NativeAdHolder).view
                TapsellNativeAdView.notifyFailure(view, NativeAdException("Failed to request ad. App is inactive.", view))
                Unit
            }
            3 -> {
                val provider = target as PolicyCheck
                // Non-short-circuit: the store is checked even when disabled.
                if (!(Q1_2.h(provider.settings).isDisabled() or !provider.store.isEmpty())) {
                    provider.scheduler.schedule(MediationTask.INITIAL_SYNC)
                }
                Unit
            }
            4 -> {
                (target as NativeAdViewContainer).removeAllViews()
                Unit
            }
            5 -> {
                (target as TaskScheduler).flush()
                Unit
            }
            6 -> {
                val entry = LogEntry(Logger, level = LogLevel.INFO)
                entry.message = "Adapter registration completed"
                entry.withTags(LogTag("Mediator"), LogTag("Adapter"))
                entry.withData((target as AdapterRegistry).adapters.keys, "Available Adapters")
                // Sets forceLogData on the entry before it is logged.
                entry.forceLogData = true
                entry.log()
                Unit
            }
            7 -> {
                (target as ErrorReporter).report("Tapsell timeout")
                Unit
            }
            8 -> {
                val check = target as PolicyCheck
                // Unlike kind 3, the periodic sync depends only on the settings not being
                // disabled.
                if (!Q1_2.h(check.settings).isDisabled()) {
                    check.scheduler.schedule(MediationTask.PERIODIC_SYNC)
                }
                Unit
            }
            9 -> {
                val service = target as NtpSyncService
                val state = service.state
                val lastSyncTime = service.lastSyncTime
                // A stopped service throws before any host is tried.
                if (state.get() == SyncState.STOPPED) {
                    throw IllegalStateException("Service already shutdown")
                }
                for (host in service.hosts) {
                    val syncing = SyncState.SYNCING
                    // getAndSet claims the syncing state. If it was already syncing, this host and
                    // every later one are skipped, because the state stays syncing.
                    if (state.getAndSet(syncing) != syncing) {
                        val startTime = SystemClock.elapsedRealtime()
                        val logger = Logger
                        logger.debug("Clock", "Start time synchronization: $host")
                        try {
                            val response = service.client.fetchTime(host, service.requestTimeout)
                            val serverTime = response.ntpTime + response.offset
                            val receivedAt = response.receivedAt
                            // The estimated current time is the server time plus the time elapsed
                            // since the response was received; a negative estimate is rejected.
                            if (SystemClock.elapsedRealtime() - receivedAt + serverTime < 0L) {
                                throw NTPSyncException(
                                    "Invalid time " + (SystemClock.elapsedRealtime() - receivedAt + serverTime) +
                                        " received from " + host
                                )
                            }
                            val latency = SystemClock.elapsedRealtime() - startTime
                            val maxLatency = service.maxLatency
                            // Example: a round trip of 1200 ms against a maximum of 1000 ms is
                            // rejected, and the next host is tried.
                            if (latency > maxLatency) {
                                throw NTPSyncException(
                                    "Ignoring response from $host because the network latency ($latency ms) is longer than the required value ($maxLatency ms"
                                )
                            }
                            service.responseStore.save(response)
                            logger.debug("Clock", "Time was synchronized successfully", "responseTime" to latency.toString())
                        } catch (e: Throwable) {
                            // Any failure is wrapped with its host in a DispatchLambda for
                            // SdkExecutors.d. The finally block then resets the state to idle and
                            // records the time, so a failed attempt also updates lastSyncTime.
                            try {
                                SdkExecutors.d(DispatchLambda(e, 26, host))
                            } finally {
                                state.set(SyncState.IDLE)
                                lastSyncTime.set(SystemClock.elapsedRealtime())
                            }
                            continue
                        }
                        // The first successful host ends the synchronization.
                        state.set(SyncState.IDLE)
                        lastSyncTime.set(SystemClock.elapsedRealtime())
                        return Unit
                    }
                }
                Unit
            }
            10 -> {
                // The policy built with 9 is shared by the response cache, the service and the
                // clock, while the one built with 11 goes only to the service.
                val workerPolicy = ThreadPolicy(11)
                val hosts = NtpDefaults.HOSTS
                val requestTimeout = NtpDefaults.REQUEST_TIMEOUT
                val maxLatency = NtpDefaults.MAX_LATENCY
                val syncInterval = NtpDefaults.SYNC_INTERVAL
                val cacheValidity = NtpDefaults.CACHE_VALIDITY
                val module = target as ClockModule
                val policy = ThreadPolicy(9)
                val cache = module.syncResponseCache
                val client = ir.tapsell.mediation.clock.internal.ntp.SntpClient()
                val store = NtpResponseCache(cache, policy)
                val service = NtpSyncService(
                    client, policy, store, workerPolicy, hosts, requestTimeout, maxLatency, syncInterval, cacheValidity
                )
                SyncedClock(service, policy)
            }
            // Passes a Map<String, Long> type with boxed Long values to moshi.a and returns its
            // result.
            11 -> (target as TapsellStorage).moshi.a<Any>(
                Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType)
            )
            12 -> {
                val watcher = target as UserIdWatcher
                val sources = watcher.userIdSources
                val storedId = sources.idHolder.id
                // Empty strings count as no id, so an empty stored id matches an empty userId
                // setting; a non-empty stored id against an empty setting schedules USER_CHANGED.
                val currentId = if (storedId.length <= 0) null else storedId
                val savedId = sources.settings.getString("userId", "")
                if (currentId != (if (savedId.length > 0) savedId else null)) {
                    watcher.scheduler.schedule(UserTask.USER_CHANGED)
                }
                Unit
            }
            13 -> {
                (target as Function0<*>).invoke()
                Unit
            }
            else -> arrayOfNulls<OutputEntry>((target as Array<InputEntry>).size)
        }
    }

    constructor(target: Function0<*>) : this(target, 13)
}
