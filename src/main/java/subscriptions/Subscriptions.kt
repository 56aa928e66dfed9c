package subscriptions

import app.logging.LogTag
import app.state.ActionFunction
import app.state.ChainRegistry
import lifecycle.LifecycleState

/** Subscribes callbacks to the SDK's streams; a failure in a callback is logged under the tags. */
internal object Subscriptions {
    /** The app's lifecycle streams, created on first use. */
    var lifecycleState: LifecycleState? = null

    fun <T> subscribe(registry: ChainRegistry<T>, onNext: (T) -> Unit) = subscribe(registry, arrayOf(), onNext)

    fun <T> subscribe(registry: ChainRegistry<T>, tags: Array<String>, onNext: (T) -> Unit) {
        val onError = ActionFunction(Array(tags.size) { LogTag(tags[it]) }, 0)
        registry.subscribe({ onError(it) }, onNext)
    }
}
