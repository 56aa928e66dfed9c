package app.clock

import app.threads.ThreadPolicy
import ir.tapsell.mediation.clock.internal.ntp.NtpResponse
import ir.tapsell.mediation.clock.internal.ntp.SntpClient
import android.content.Context
import app.storage.TapsellStorage
import com.google.android.gms.internal.measurement.SdkExecutors
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/** Where the NTP synchronizer stands; a stopped one never syncs again. */
enum class SyncState { IDLE, SYNCING, STOPPED }

/** The synced clock's settings. */
object NtpDefaults {
    /**
     * The NTP servers, tried in order: the system property "tapsell.ntp.hosts" (comma-separated, each "host" or
     * "host:port"), else the public NTP pool.
     */
    val HOSTS: List<String>
        get() = (System.getProperty("tapsell.ntp.hosts") ?: "pool.ntp.org").split(',').map { it.trim() }.filter { it.isNotEmpty() }
    val REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(5)
    /** A response that took longer than this is not trusted. */
    val MAX_LATENCY = TimeUnit.SECONDS.toMillis(5)
    val SYNC_INTERVAL = TimeUnit.MINUTES.toMillis(1)
    val CACHE_VALIDITY = TimeUnit.DAYS.toMillis(1)
}

/** Keeps the last accepted NTP response in [cache]. */
class NtpResponseCache(private val cache: TapsellStorage, private val deviceClock: ThreadPolicy) {
    /** Stores [response] on the cpu thread, where the store saves (it clears what it saved), and waits for it. */
    fun save(response: NtpResponse) = FutureTask {
        cache.putValue(response.ntpTime, "ntp_time")
        cache.putValue(response.offset, "ntp_offset")
        cache.putValue(response.receivedAt, "ntp_received_at")
    }.also { SdkExecutors.d(it::run) }.get()
}

/** Synchronizes with the NTP [hosts] (ActionLambda 9 runs one synchronization). */
class NtpSyncService(
    val client: SntpClient,
    val deviceClock: ThreadPolicy,
    val responseStore: NtpResponseCache,
    val syncListener: ThreadPolicy,
    val hosts: List<String>,
    val requestTimeout: Long,
    val maxLatency: Long,
    val syncInterval: Long,
    val cacheValidity: Long,
) {
    val state = AtomicReference(SyncState.IDLE)
    /** When the last synchronization ended (elapsed realtime, ms). */
    val lastSyncTime = AtomicLong(0L)
}

/** The synced clock: its [synchronizer] keeps the NTP time. */
class SyncedClock(val synchronizer: NtpSyncService, val deviceClock: ThreadPolicy)

/** The trusted-time clock, backed by Play services' TrustedTime client once that is set up. */
class TrustedClock(val context: Context) {
    @Volatile var client: Any? = null
}
