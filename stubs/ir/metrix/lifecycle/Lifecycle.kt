// Stand-in for the Metrix analytics SDK's activity-lifecycle fan-out (Metrix is not on Maven Central): registered with
// the application, it hands each activity creation to its listeners (MultiStepAction 5).
package ir.metrix.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.ads.MultiStepAction

interface ActivityLifecycleListener {
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
}

class ActivityLifecycleDispatcher : Application.ActivityLifecycleCallbacks {
    val listeners = ArrayList<ActivityLifecycleListener>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        MultiStepAction(this, 5, activity, savedInstanceState).invoke()

    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
