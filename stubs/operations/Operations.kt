// Stand-ins for an operation runner (its perform step) and a coroutine context fold step.
package operations

import kotlin.coroutines.CoroutineContext

fun interface Operation {
    fun run()
}

open class OperationRunner {
    /** Runs [operation]. */
    open fun perform(operation: Operation?) {
        operation?.run()
    }
}

/** The fold step of CoroutineContext.plus (kind 6): adds [element] to [acc], replacing one of the same key. */
class FoldOperation(private val kind: Int) : (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(acc: Any?, element: CoroutineContext.Element): CoroutineContext {
        val removed = (acc as CoroutineContext).minusKey(element.key)
        return if (removed === coroutines.context.EmptyCoroutineContext) element
        else coroutines.context.CombinedCoroutineContext(element, removed)
    }
}
