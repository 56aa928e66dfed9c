package ir.tapsell.mediation.time

import app.timing.Duration
import java.util.concurrent.TimeUnit

/** The device's clock when a report is made, with the synchronized (NTP) time when known. */
data class DeviceTimeInfo(val deviceTime: Duration, val syncedTime: Duration?)

/** Stamps reports: [syncedMillis] gives the synchronized time in ms, or null before a sync. */
class TimeInfoProvider(private val syncedMillis: () -> Long?) {
    fun currentTimeInfo(): DeviceTimeInfo = DeviceTimeInfo(
        Duration(System.currentTimeMillis(), TimeUnit.MILLISECONDS),
        syncedMillis()?.let { Duration(it, TimeUnit.MILLISECONDS) }
    )
}
