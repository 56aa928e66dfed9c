// Stand-in for media3's ListenerSet (media3 is not on Maven Central): listeners told of each event.
package androidx.media3.common.util

class ListenerSet<T> {
    fun interface Event<T> {
        fun invoke(listener: T)
    }

    val listeners = java.util.concurrent.CopyOnWriteArraySet<T>()

    fun add(listener: T) = listeners.add(listener)

    fun sendEvent(event: Event<T>) = listeners.forEach { event.invoke(it) }
}
