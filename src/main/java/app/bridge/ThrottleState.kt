package app.bridge

import app.timing.Duration
import toolkit.WorkerThread

/**
 * A chain's throttle window: the first value opens it under [token], and [onTrigger] delivers the
 * newest value once the interval has passed.
 */
class ThrottleState() {
    /** Google datatransport's work initializer (AdvertisingInfoProvider): its executor, store, scheduler and guard. */
    var providers: List<Any?> = emptyList()

    constructor(executor: Any?, store: Any?, scheduler: Any?, guard: Any?) : this() {
        providers = listOf(executor, store, scheduler, guard)
    }

    lateinit var interval: Duration
    lateinit var executor: WorkerThread
    var onTrigger: (() -> Unit)? = null
    var token: String? = null

    companion object {
        /** The window opened under [token] ends (ProviderAction): delivers unless a newer window replaced it. */
        @JvmStatic
        fun process(state: ThrottleState, token: String) {
            if (state.token == token) state.onTrigger?.invoke()
        }
    }
}
