package app.component

/** A module's component, registered in ComponentRegistry under its class and its module's name. */
interface Component

/** A module of the SDK: its name, the class of its initializer, and the modules it needs first. */
data class ModuleSpec(
    val moduleName: String,
    val initializerClassName: String,
    val dependencies: List<String> = emptyList(),
)
