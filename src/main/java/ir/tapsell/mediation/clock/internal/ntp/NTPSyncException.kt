/*
 * Declares an internal TapsellException subclass that carries only a message.
 */
package ir.tapsell.mediation.clock.internal.ntp

import ir.tapsell.mediation.core.internal.TapsellException

internal class NTPSyncException(message: String) : TapsellException(message)
