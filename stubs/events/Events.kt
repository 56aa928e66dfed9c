// Stand-ins for an event stream's subscriber pieces (an Rx-style library the callers do not name): a subscriber with
// its operators and debounce, its callbacks, and one operator step.
package events

import throttle.DebounceConfig

class Callbacks(@JvmField val onError: (Throwable) -> Unit, @JvmField val onNext: (Any?) -> Unit) {
    fun onError(e: Throwable) = onError.invoke(e)
}

class OperatorStep(@JvmField val operator: (Any?) -> Any?)

/** Gets each value through its operators in order, then [callbacks]' onNext. */
class Subscriber(
    @JvmField val callbacks: Callbacks,
    @JvmField val operators: List<*>,
    @JvmField val debounce: DebounceConfig?,
    @JvmField val limit: Int,
) {
    fun deliver(value: Any?) {
        var current = value
        for (step in operators) current = (step as OperatorStep).operator(current)
        callbacks.onNext(current)
    }
}
