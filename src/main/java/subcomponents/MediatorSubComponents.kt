package subcomponents

import app.component.ModuleSpec

/** The modules set up right after the Mediator module. */
object MediatorSubComponents {
    val components: List<ModuleSpec> = emptyList()
}
