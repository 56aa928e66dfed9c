// Stand-in for the Metrix analytics SDK's user-id pieces and its unhandled-exception wrapper (Metrix is not on Maven
// Central).
package ir.metrix

import app.state.ValueHolder
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.metrix.internal.MetrixComponents

/** Holds the Metrix user id; [c] replays it to each new listener. */
class UserIdHolder {
    @JvmField
    val c = ValueHolder<String>()
}

/** The Metrix authentication state (the message dispatcher holds it). */
class Authentication

/** Gives the Metrix user id through its holder [f]. */
class UserIdProvider(@JvmField val f: UserIdHolder)

object UserIdProvider_Provider {
    fun get_2() = MetrixComponents.getComponent(UserIdProvider::class.java) as UserIdProvider?
}

/** An app's listener for the Metrix user id. */
fun interface UserIdListener {
    fun a(userId: String)
}

/** Kind 1: hands each user id of [provider] to [listener] on the main thread. */
class UserIdForwarder(private val listener: UserIdListener, private val provider: UserIdProvider, private val kind: Int) : (String) -> Unit {
    override fun invoke(userId: String) {
        SdkExecutors.v { listener.a(userId) }
    }
}

/** Wraps a throwable that escaped the app while Metrix watched for crashes. */
class MetrixUnhandledException(cause: Throwable) : Exception(cause)

/** What the app lets Metrix collect: [a], the device's identifiers. */
class UserConfiguration(@JvmField var a: Boolean = true)

object UserConfiguration_Provider {
    fun get() = MetrixComponents.getComponent(UserConfiguration::class.java) as UserConfiguration
}
