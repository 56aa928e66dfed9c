package holder

import corecomponent.CoreComponent

/** The core component, for the modules set up after it. */
object CoreHolder {
    lateinit var coreComponent: CoreComponent
}
