/*
 * Starts a coroutine in a given scope with the block as its body.
 */
package common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Coroutine helpers. */
object Coroutines {
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)
}
