/*
 * Stages filter, debounce, throttle and batch settings, then subscribe freezes them into a new
 * FilterChain and resets them. Configuration calls must therefore come before the subscribe they
 * apply to. Emit passes each value to every attached chain.
 */
package app.state

import app.bridge.ThrottleState
import app.debounce.DebounceState
import app.storage.ExecutorHolder
import app.timing.Duration

internal abstract class ChainRegistry<T> {
    val chains = arrayListOf<FilterChain>()
    var filters = arrayListOf<CallbackHolder>()
    var debounce: DebounceState? = null
    var throttle: ThrottleState? = null
    /**
     * A batch size of 1 delivers every value that passes the filters.
     */
    var batchSize = 1

    fun subscribe(onError: (Throwable) -> Unit, onNext: (T) -> Unit) {
        attachChain(FilterChain(CallbackPair(onNext as (Any?) -> Unit, onError), filters, debounce, throttle, batchSize))
    }

    open fun attachChain(chain: FilterChain) {
        // A fresh list is assigned rather than clearing the old one, because the attached chain
        // keeps a reference to the old list and would lose its filters.
        filters = arrayListOf()
        debounce = null
        throttle = null
        batchSize = 1
        chains.add(chain)
    }

    /** The next subscribed chain passes on only the values [predicate] accepts. */
    fun filter(predicate: (T) -> Boolean) {
        @Suppress("UNCHECKED_CAST")
        filters.add(CallbackHolder(predicate as (Any?) -> Boolean))
    }

    fun setDebounceInterval(interval: Duration) {
        val executor = ExecutorHolder.executor
            ?: throw NullPointerException("null cannot be cast to non-null type ir.tapsell.mediation.core.internal.TapsellExecutor")
        debounce = DebounceState().apply {
            this.interval = interval
            this.onTrigger = null
            this.executor = executor
            this.token = ""
        }
    }

    /** Makes the next subscribed chain deliver at most one value, the newest, per [interval]. */
    fun setThrottleInterval(interval: Duration) {
        throttle = ThrottleState().apply {
            this.interval = interval
            this.executor = ExecutorHolder.executor!!
        }
    }

    fun emit(value: Any?) {
        // The snapshot lets a callback subscribe during emit without a
        // ConcurrentModificationException; a chain added this way misses the current value.
        for (chain in chains.toList()) {
            try {
                chain.dispatch(value)
            } catch (e: Throwable) {
                // An exception goes to that chain's own onError, and the remaining chains still
                // receive the value.
                chain.callbacks.onError(e)
            }
        }
    }
}
