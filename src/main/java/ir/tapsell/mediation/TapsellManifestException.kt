package ir.tapsell.mediation

import ir.tapsell.mediation.core.internal.TapsellException

/** The application manifest lacks a setting the SDK needs, or holds a malformed one. */
class TapsellManifestException(message: String) : TapsellException(message)
