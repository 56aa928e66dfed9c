package app.state

import app.bridge.ThrottleState
import app.debounce.DebounceState
import app.timing.RandomStrings

/**
 * A single node in the emission chain. Holds a debounce and/or throttle state for its branch.
 */

internal class FilterChain(
    val callbacks: CallbackPair,
    private val filters: ArrayList<CallbackHolder>,
    debounceState: DebounceState?,
    throttleState: ThrottleState?,
    private val threshold: Int
) {

    private val debounce = debounceState
    private val throttle = throttleState

    private var emitCount = 0
    var lastValue: Any? = null

    /**
     * Both triggers read `lastValue` when they fire, so they deliver the newest dispatched value,
     * not the one that scheduled them.
     */
    init {
        debounce?.onTrigger = { callbacks.onNext.invoke(lastValue) }
        // Clearing the token lets the next dispatch open a new window.
        throttle?.onTrigger = {
            callbacks.onNext.invoke(lastValue)
            throttle?.token = null
        }
    }

    /**
     * Runs the value through all filters, then hands it to debounce or throttle, or otherwise
     * counts it and calls onNext once the threshold is reached.
     */
    fun dispatch(value: Any?) {
        // A value rejected by any predicate never reaches debounce, throttle or the counter.
        for (f in filters) if (!f.callback.invoke(value)) return
        if (debounce != null) {
            lastValue = value
            // Each dispatch replaces the token, so earlier scheduled tasks see a mismatch and do
            // nothing. Only the last value within the interval fires.
            val token = RandomStrings.randomAlphanumeric(6)
            debounce.token = token
            debounce.executor.schedule(debounce.interval) {
                if (debounce.token == token) debounce.onTrigger?.invoke()
            }
        } else if (throttle != null) {
            lastValue = value
            // While a window is pending, later values only update `lastValue`.
            if (throttle.token == null) {
                val token = RandomStrings.randomAlphanumeric(12)
                throttle.token = token
                throttle.executor.schedule(throttle.interval) {
                    if (throttle.token == token) throttle.onTrigger?.invoke()
                }
            }
        } else {
            // With threshold 3, onNext gets every third value and the count restarts.
            emitCount++
            if (threshold == emitCount) {
                emitCount = 0
                callbacks.onNext.invoke(value)
            }
        }
    }
}
