/*
 * Acts as the identity context: fold returns the initial value without calling the operation, get
 * yields null, and adding a context or removing a key leaves the other side unchanged. Equality is
 * object identity, paired with a fixed hash of 0.
 */
package coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/**
 * A coroutine context without elements; adding another context to it returns that context.
 */
public object EmptyCoroutineContext : CoroutineContext, Serializable {
    public override fun <R> fold(initial: R, operation: (R, Element) -> R): R = initial
    public override operator fun <E : Element> get(key: Key<E>): E? = null
    public override fun plus(context: CoroutineContext): CoroutineContext = context
    public override fun minusKey(key: Key<*>): CoroutineContext = this
    public override fun hashCode(): Int = 0
    public override fun toString(): String = "EmptyCoroutineContext"
}
