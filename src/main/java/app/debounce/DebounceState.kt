package app.debounce

import app.timing.Duration
import toolkit.WorkerThread

/**
 * A chain's debounce window: each value replaces [token], and a scheduled firing runs [onTrigger]
 * only while its token is still current.
 */
class DebounceState {
    lateinit var interval: Duration
    lateinit var executor: WorkerThread
    var onTrigger: (() -> Unit)? = null
    var token: String? = null
}
