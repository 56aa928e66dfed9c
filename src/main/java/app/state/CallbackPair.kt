package app.state

/**
 * Bundles the final onNext/onError callbacks at the end of the chain.
 */

internal data class CallbackPair(
    val onNext: (Any?) -> Unit,
    val onError: (Throwable) -> Unit
) {
    /**
     * onSubscribe is always printed as null, since the pair holds no such callback.
     */
    override fun toString(): String = "Executor(onSubscribe=null, onNext=$onNext, onError=$onError)"
}
