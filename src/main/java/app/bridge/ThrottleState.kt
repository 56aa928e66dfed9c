package app.bridge

import app.timing.Duration
import toolkit.WorkerThread

/**
 * A chain's throttle window: the first value opens it under [token], and [onTrigger] delivers the
 * newest value once the interval has passed.
 */
class ThrottleState {
    lateinit var interval: Duration
    lateinit var executor: WorkerThread
    var onTrigger: (() -> Unit)? = null
    var token: String? = null
}
