package ir.tapsell.mediation.ad.request.state

import ir.tapsell.mediation.core.internal.TapsellException

/** A request's state is not what its waterfall step needs. */
class InvalidRequestStateError(message: String) : TapsellException(message)

/** An ad was requested while the app is inactive. */
class InactiveAppStatusError private constructor() : TapsellException("Failed to request ad. App is inactive.") {
    companion object {
        @JvmField
        val a = InactiveAppStatusError()
    }
}
