// Stand-in for Google datatransport's double-checked provider (not on Maven Central): gets its factory's value once
// and hands out that same value afterwards.
package app.di

import app.inject.InstanceProvider

class CachingProvider private constructor(private val factory: Factory) : InstanceProvider {
    @Volatile private var value: Any? = null

    override fun get(): Any? = value ?: synchronized(this) { value ?: factory.get().also { value = it } }

    companion object {
        @JvmStatic
        fun wrap(factory: Factory): CachingProvider = CachingProvider(factory)
    }
}
