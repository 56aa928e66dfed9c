// Stand-in for Firebase components' factory and qualified key (Firebase is not served here).
package inject

import core.ComponentContainer

class Key<T> private constructor(@JvmField val type: Class<T>) {
    override fun equals(other: Any?) = other is Key<*> && other.type == type

    override fun hashCode() = type.hashCode()

    companion object {
        @JvmStatic
        fun <T> of(type: Class<T>) = Key(type)
    }
}

interface ComponentFactory {
    fun createComponent(container: ComponentContainer): Any?
}
