package app.bridge2

import app.constraints.PigeonRegistrar

// Every variant keeps the registrar the same way; the variant number changes nothing.
class PigeonRegistrarHolder(val pigeonRegistrar: PigeonRegistrar, variant: Int)
