package app.tasks

import android.content.Context
import androidx.work.WorkerParameters
import app.bridge.PlatformBridge
import app.config.SdkConfigResponse
import app.logging.Logger
import com.google.android.gms.internal.measurement.SdkExecutors
import core.Callbacks
import corecomponent.CoreComponent
import device.DeviceInfoProvider
import holder.CoreHolder
import ir.tapsell.mediation.core.internal.task.BasicTapsellTask
import kotlinx.coroutines.runBlocking

/** The SDK's API client (PlatformBridge kind 1) at the configured "apiBaseUrl". */
private fun apiClient(core: CoreComponent) =
    PlatformBridge(DeviceInfoProvider(core.context()), core.configStore(), core.moshiHolder(), core.pluginHub())

/** Fetches the remote config into the config store; a failed fetch is retried. */
class ConfigFetchTask(context: Context, params: WorkerParameters) : BasicTapsellTask("ConfigFetch", context, params) {
    override fun execute(callbacks: Callbacks) {
        val core = CoreHolder.coreComponent
        val response = runCatching { runBlocking { apiClient(core).awaitLoad() }.getOrThrow() }
            .onFailure { Logger.warn("Config", "Fetching the remote config failed", "Error" to it.toString()) }
            .getOrNull() as SdkConfigResponse?
        val values = response?.config ?: return callbacks.onRetry()
        core.configStore().update(values)
        Logger.info("Config", "Remote config was updated", "Count" to values.size)
        callbacks.onSuccess()
    }
}

/** Fetches this device's user id from the SDK's API and keeps it (UserIdHolder); a failed fetch is retried. */
class UserIdFetchTask(context: Context, params: WorkerParameters) : BasicTapsellTask("UserIdFetch", context, params) {
    override fun execute(callbacks: Callbacks) {
        val core = CoreHolder.coreComponent
        val response = runCatching { runBlocking { apiClient(core).awaitSave() }.getOrThrow() }
            .onFailure { Logger.warn("User", "Fetching the user id failed", "Error" to it.toString()) }
            .getOrNull() as SdkConfigResponse?
        val userId = response?.userId ?: return callbacks.onRetry()
        // Stored on the cpu thread, where the store saves (it clears what it saved).
        SdkExecutors.d { core.storage().putValue(userId, "id") }
        callbacks.onSuccess()
    }
}
