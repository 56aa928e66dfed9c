package ir.tapsell.mediation.core

import android.content.Context
import app.bridge.ThrottleState
import app.core.ComponentHolder
import app.sdk.init.SdkTaskLambda
import app.storage.ConfigFetchScheduler
import com.google.android.gms.internal.measurement.H1_2
import lifecycle.CoreLifecycle
import app.storage.ComponentRegistry
import components.TapsellComponentInitializer
import corecomponent.CoreComponent

/** The Core module: builds and registers the core component every other module depends on. */
class CoreInitializer : TapsellComponentInitializer() {
    override fun preInitialize(context: Context) {
        ComponentRegistry.register("Core", CoreComponent::class.java, CoreComponent(context.applicationContext))
    }

    /** Schedules the remote config and user id fetches as the config says, and again whenever it changes. */
    override fun postInitialize(context: Context) {
        val core = ComponentRegistry.getComponent(CoreComponent::class.java)!!
        val fetchScheduler = ConfigFetchScheduler(core.taskScheduler(), core.configStore(), CoreLifecycle(), ThrottleState())
        val schedule = {
            fetchScheduler.scheduleConfigFetch()
            SdkTaskLambda(ComponentHolder(core.taskScheduler(), core.configStore()), 0).invoke()
        }
        core.configStore().listeners.add { H1_2.d(schedule) }
        H1_2.d(schedule)
    }
}
