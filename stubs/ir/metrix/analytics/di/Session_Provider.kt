// Stand-in for the Metrix analytics SDK's session provider and session tracker (Metrix is not on Maven Central).
package ir.metrix.analytics.di

import ir.metrix.analytics.SessionAnalytics
import ir.metrix.analytics.o_2
import ir.metrix.analytics.p
import ir.metrix.internal.MetrixComponents

object Session_Provider {
    fun get_2() = MetrixComponents.getComponent(SessionAnalytics::class.java) as SessionAnalytics?
}

/**
 * The current session: [a] is true until one has started, [b] is its id and [a] () its number; [d] and [e] are the
 * id and number listeners.
 */
class SessionTracker {
    @JvmField
    var a = true

    @JvmField
    var b = ""

    var number = 0

    @JvmField
    val d = ArrayList<o_2>()

    @JvmField
    val e = ArrayList<p>()

    fun a() = number
}
