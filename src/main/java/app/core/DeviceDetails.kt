/*
 * Memory details are read lazily, once. The display details come from the given provider.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import app.sentry.MemoryInfo
import ir.tapsell.sdk.DisplayProvider

/** Device details for error reports: memory and display. */
class DeviceDetails(context: Context, val displayProvider: DisplayProvider) {
    val memoryInfoLazy: Lazy<MemoryInfo?> = lazy {
        // Any failure while querying the service leaves null, which the lazy value then keeps like
        // a success.
        runCatching {
            val info = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
            MemoryInfo(info.totalMem, info.availMem, info.lowMemory)
        }.getOrNull()
    }
}
