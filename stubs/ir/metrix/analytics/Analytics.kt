// Stand-in for the Metrix analytics SDK's user-attribute and session pieces (Metrix is not on Maven Central), under
// the scrambled names the code uses.
package ir.metrix.analytics

import app.state.ActionFunction
import app.state.EmptyHolder
import ir.metrix.analytics.di.SessionTracker
import ir.metrix.analytics.messaging.User
import ir.metrix.internal.MetrixComponents
import ir.metrix.messaging.MessageSender
import subscriptions.Subscriptions
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/** Keeps the last user sent, in [c]. */
class UserStore {
    @JvmField
    val c = AtomicReference<User?>()

    fun store(user: User) = c.set(user)
}

/**
 * The user's attributes (also named UserAttributesHolder): a true on [changes] stores and sends the [user]
 * and refreshes the [attributeCache] (ActionFunction 10).
 */
class UserAttributeReporter(@JvmField val sender: MessageSender, @JvmField val userStore: UserStore) {
    @JvmField
    val user: Lazy<User> = lazy { userStore.c.get() ?: User() }

    @JvmField
    val attributeCache = AttributeCache()

    @JvmField
    val changes = EmptyHolder<Boolean>()

    init {
        Subscriptions.subscribe(changes, arrayOf("User")) { ActionFunction(this, 10).invoke(it) }
    }

    /** The user's attributes as strings, by name. */
    class AttributeCache {
        val attributes: MutableMap<String, String> = ConcurrentHashMap()
    }
}

object UserAttributesHolder_Provider {
    fun get_2() = MetrixComponents.getComponent(UserAttributeReporter::class.java) as UserAttributeReporter?
}

/** The session module: sends each finished session (ActionFunction 9) and tracks the current one in [b]. */
class SessionAnalytics(@JvmField val sender: MessageSender) {
    @JvmField
    val b = SessionTracker().also { it.onEnd = { snapshot -> ActionFunction(this, 9).invoke(snapshot) } }
}

/** An app's listener for the session id. */
interface SessionIdListener

/** An app's listener for the session number. */
interface SessionNumberListener

/** A session-id listener as the tracker keeps it. */
class o_2(@JvmField val a: SessionIdListener)

/** A session-number listener as the tracker keeps it. */
class p(@JvmField val a: SessionNumberListener)
