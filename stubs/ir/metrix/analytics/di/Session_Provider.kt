// Stand-in for the Metrix analytics SDK's session provider and session tracker (Metrix is not on Maven Central).
package ir.metrix.analytics.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads.DispatchLambda
import app.tasks.ListenerNotifier
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.metrix.analytics.SessionAnalytics
import ir.metrix.analytics.o_2
import ir.metrix.analytics.p
import ir.metrix.internal.MetrixComponents
import ir.metrix.internal.StateStorage
import ir.metrix.session.SessionSnapshot
import java.util.UUID

object Session_Provider {
    fun get_2() = MetrixComponents.getComponent(SessionAnalytics::class.java) as SessionAnalytics?
}

/**
 * The current session, on the activity lifecycle: one starts when an activity resumes with none running and ends when
 * the last resumed activity pauses, going to [onEnd] with the activities created in it. [a] is true while none runs, [b] is its id and [a] () its
 * number (kept in [store] across starts); [d] and [e] are the id and number listeners.
 */
class SessionTracker : Application.ActivityLifecycleCallbacks {
    @JvmField
    var a = true

    @JvmField
    var b = ""

    var number = 0

    @JvmField
    val d = ArrayList<o_2>()

    @JvmField
    val e = ArrayList<p>()

    var store: StateStorage? = null
    var onEnd: ((SessionSnapshot) -> Unit)? = null
    private var resumed = 0
    private var startTime = 0L
    private val flows = ArrayList<Any>()

    fun a() = number

    override fun onActivityResumed(activity: Activity) {
        resumed++
        if (!a) return
        a = false
        b = UUID.randomUUID().toString()
        number++
        startTime = System.currentTimeMillis()
        // Stored on the cpu thread, where the store saves (it clears what it saved).
        SdkExecutors.d { store?.put("session_number", number) }
        d.forEach { SdkExecutors.v(DispatchLambda(it.a, 13, b)) }
        e.forEach { SdkExecutors.v(ListenerNotifier(it.a, number, 1)) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (--resumed > 0 || a) return
        a = true
        val snapshot = SessionSnapshot(b, number, flows.toList(), startTime)
        flows.clear()
        onEnd?.invoke(snapshot)
    }

    /** Told by the activity-created fan-out (MultiStepAction 5): [activity] joins the session's flow. */
    fun created(activity: Activity) = flows.add(activity.javaClass.simpleName)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
