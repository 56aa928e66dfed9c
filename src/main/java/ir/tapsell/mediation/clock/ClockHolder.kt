/*
 * Holds the trusted clock exactly as it was passed in. It builds the synced clock from the
 * ClockModule only on first access, and does so under a lock.
 */
package ir.tapsell.mediation.clock

import app.clock.TrustedClock
import app.modules.ClockModule
import app.clock.SyncedClock
import app.runtime.ActionLambda
import kotlin.LazyThreadSafetyMode

class ClockHolder(syncedClock: ClockModule, trustedClock: TrustedClock) {

    val trustedClock: TrustedClock = trustedClock

    val syncedClock by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ActionLambda(syncedClock, 10) as () -> SyncedClock)
}
