package ir.tapsell.mediation.core

import android.content.Context
import app.bridge.ThrottleState
import app.core.ComponentHolder
import app.sdk.init.SdkTaskLambda
import app.storage.ConfigFetchScheduler
import com.google.android.gms.internal.measurement.SdkExecutors
import lifecycle.CoreLifecycle
import app.storage.ComponentRegistry
import components.TapsellComponentInitializer
import corecomponent.CoreComponent
import app.logging.Logger
import app.runtime.ActionLambda
import holder.CoreHolder

/**
 * The Core module: builds and registers the core component every other module depends on, logs to
 * logcat, and once WorkManager is found ready lets the SDK's scheduled tasks run.
 */
class CoreInitializer : TapsellComponentInitializer() {
    private val lifecycle = CoreLifecycle()

    override fun preInitialize(context: Context) {
        val core = CoreComponent(context.applicationContext)
        CoreHolder.coreComponent = core
        Logger.handlers.removeAll { it is LogcatLogger }
        Logger.handlers.add(LogcatLogger(core.configStore()))
        ComponentRegistry.register("Core", CoreComponent::class.java, core)
    }

    /** Schedules the remote config and user id fetches as the config says, and again whenever it changes. */
    override fun postInitialize(context: Context) {
        val core = ComponentRegistry.getComponent(CoreComponent::class.java)!!
        lifecycle.workManagerState.subscribe({}, { ActionLambda(core.taskScheduler(), 5).invoke() })
        SdkExecutors.d(InitRetryTask(CoreState(lifecycle, context.applicationContext)))
        val fetchScheduler = ConfigFetchScheduler(core.taskScheduler(), core.configStore(), lifecycle, ThrottleState())
        val schedule = {
            fetchScheduler.scheduleConfigFetch()
            SdkTaskLambda(ComponentHolder(core.taskScheduler(), core.configStore()), 0).invoke()
        }
        core.configStore().listeners.add { SdkExecutors.d(schedule) }
        SdkExecutors.d(schedule)
    }
}
