package actions

/**
 * A debounced zone's request (kind 3, NativeAdFunction's request kind) or ad's show (kind 4,
 * NativeShowTask): runs [task] each time the debounce window of [key] closes.
 */
class RequestAction(val owner: Any?, val kind: Int, val key: String, val task: (Any?) -> Unit) : (Any?) -> Unit {
    override fun invoke(value: Any?) = task(value)
}
