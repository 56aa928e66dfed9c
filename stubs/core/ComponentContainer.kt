// Stand-in for Firebase components' ComponentContainer (Firebase is not served here): the components by key.
package core

import inject.Key

class ComponentContainer(private val components: Map<Key<*>, Set<Any?>>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getAll(key: Key<T>): Set<T> = (components[key] ?: emptySet()) as Set<T>
}

/** The channel names of the host-to-Dart calls and firebase_messaging's intent work, under the names TaskRunner uses. */
typealias MessageChannel = app.channel.MessageChannel
typealias IntentWork = messaging.IntentWork
