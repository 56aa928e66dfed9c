package ir.tapsell.mediation.core.internal

/** Base of the SDK's own exceptions. */
open class TapsellException(message: String?, cause: Throwable? = null) : Exception(message, cause)
