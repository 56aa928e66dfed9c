package ir.tapsell.mediation.clock

import clockcomponent.TrustedClock
import clocksource.ClockSource
import app.runtime.ActionLambda
import kotlin.LazyThreadSafetyMode

class ClockHolder(syncedClock: ClockSource, trustedClock: TrustedClock) {

    val trustedClock: TrustedClock = trustedClock

    /**
     * Built once, on first access. SYNCHRONIZED makes concurrent first reads share that single
     * instance.
     */
    val syncedClock by lazy(LazyThreadSafetyMode.SYNCHRONIZED, ActionLambda(syncedClock, 10))
}
