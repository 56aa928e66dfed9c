/*
 * Wraps an object in a weak reference that equals another only when both point to the same object,
 * and whose hash is fixed at construction, so it stays usable as a map key after the object is
 * collected.
 */
package app.bridge2

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

class IdentityWeakRef(instance: Any, queue: ReferenceQueue<Any?>?) :
    WeakReference<Any?>(instance, queue) {
    val identityHash: Int

    constructor(instance: Any) : this(instance, null)

    override fun equals(other: Any?): Boolean {
        val ref = get() ?: return other === this
        return other is IdentityWeakRef && other.get() === ref
    }

    override fun hashCode(): Int {
        return identityHash
    }

    init {
        identityHash = System.identityHashCode(instance)
    }
}
