/*
 * Stores a context as a chain of nodes, each holding one element and everything to its left; the
 * innermost left is a plain element. Lookups, size and membership walk the chain from the outside
 * in, while fold visits elements from the inside out. Equality ignores order: two chains are equal
 * when they have the same length and one contains every element of the other.
 */
package coroutines.context

import operations.FoldOperation
import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/** A context made of a [left] context and one more [element]. */
internal class CombinedCoroutineContext(private val element: Element, private val left: CoroutineContext) : CoroutineContext, Serializable {

    /**
     * Folds left first, so for a node holding B over element A the operation sees A, then B;
     * toString relies on this to print "[A, B]".
     */
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * The outer element is checked before walking left, so the outermost match wins. Once left is
     * not a node, its own get gives the answer.
     */
    override operator fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedCoroutineContext) cur = next else return next[key]
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else context.fold<Any?>(this, FoldOperation(6)) as CoroutineContext

    override fun minusKey(key: Key<*>): CoroutineContext {
        // The outer element holds the key, so left is returned as it is and is not searched
        // further.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Nothing was removed further in, so the same instance is kept.
            newLeft === left -> this
            // Left has become empty, so the element alone is the whole context; both empty objects
            // are accepted.
            newLeft === EmptyCoroutineContext || newLeft === kotlin.coroutines.EmptyCoroutineContext -> element
            else -> CombinedCoroutineContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last node's left is a plain element counted along with that
        // node; for example, B over A gives 2.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedCoroutineContext ?: return size
            size++
        }
    }

    private fun containsAll(context: CombinedCoroutineContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedCoroutineContext) {
                cur = next
            } else {
                return contains(next as Element)
            }
        }
    }

    /**
     * True only when the element stored under the same key equals the given one.
     */
    operator fun contains(element: Element): Boolean = this[element.key] == element

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedCoroutineContext && other.size() == size() && other.containsAll(this)

    /**
     * A sum does not depend on element order, which keeps it consistent with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
