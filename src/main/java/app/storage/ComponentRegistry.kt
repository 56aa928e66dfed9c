/*
 * Holds process-wide state in a singleton: a fixed list of module specs, an application id that is
 * assigned from outside, and two maps. register fills both maps with the same component, one keyed
 * by name and one keyed by class, while getComponent reads only the class map.
 */
package app.storage

import app.component.Component
import app.component.ModuleSpec

object ComponentRegistry {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mediationApplicationId: String

    // Initializers of the modules, each with the names of the modules it depends on.
    val initializers = listOf(
        ModuleSpec(
            moduleName = "Core",
            initializerClassName = "ir.tapsell.mediation.core.CoreInitializer",
        ),
        ModuleSpec(
            moduleName = "Sentry",
            initializerClassName = "ir.tapsell.mediation.sentry.SentryInitializer",
            dependencies = listOf("Core"),
            ),
        ModuleSpec(
            moduleName = "Clock",
            initializerClassName = "ir.tapsell.mediation.clock.ClockInitializer",
            dependencies = listOf("Core"),
            ),
        ModuleSpec(
            moduleName = "Session",
            initializerClassName = "ir.tapsell.mediation.session.SessionInitializer",
            dependencies = listOf("Core", "Sentry"),
            ),
        ModuleSpec(
            moduleName = "Mediator",
            initializerClassName = "ir.tapsell.mediation.MediatorInitializer",
            dependencies = listOf("Core", "Sentry"),
        ),
    )

    val componentsByClass = mutableMapOf<Class<*>, Component>()
    val componentsByName = mutableMapOf<String, Component>()

    /**
     * The lookup uses the exact class object, so a component registered under a subclass is not
     * found through its supertype. The cast to T is unchecked, and an absent key gives null.
     */
    fun <T : Component> getComponent(
        componentClass: Class<T>,
    ): T? {
        return componentsByClass[componentClass] as? T
    }

    fun register(name: String, componentClass: Class<*>, component: Component) {
        componentsByClass[componentClass] = component
        componentsByName[name] = component
    }
}
