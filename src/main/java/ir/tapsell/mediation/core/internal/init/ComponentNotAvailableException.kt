package ir.tapsell.mediation.core.internal.init

import ir.tapsell.mediation.core.internal.TapsellException

/** A module's dependency did not register its component. */
class ComponentNotAvailableException(message: String) : TapsellException(message)
