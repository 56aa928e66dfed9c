/*
 * Registers a ClockComponent when the Tapsell initializer runs this module's pre-initialization.
 * It builds the component from the already registered Core component's context and Q1_2.z(), and
 * does no post-initialization work.
 */
package ir.tapsell.mediation.clock

import android.content.Context
import clockcomponent.ClockComponent
import com.google.android.gms.internal.measurement.Q1_2
import components.TapsellComponentInitializer
import corecomponent.CoreComponent
import ir.tapsell.mediation.core.internal.init.ComponentNotAvailableException
import app.storage.ComponentRegistry

class ClockInitializer : TapsellComponentInitializer() {
    @Throws(ComponentNotAvailableException::class)
    override fun preInitialize(context: Context) {
        // A missing Core component throws here. Initializer.initializeRecursive catches that
        // exception, so the Clock module is then left out of its initializers map.
        val core = ComponentRegistry.getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException(
            "Could not obtain Tapsell component Core"
        )

        val clock = ClockComponent(
            core.context(),
            Q1_2.z()
        )

        ComponentRegistry.register("Clock", ClockComponent::class.java, clock)
    }

    override fun postInitialize(context: Context) = Unit
}
