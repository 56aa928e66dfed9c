package app.tasks

import android.app.Activity
import lifecycle.LifecycleNotifier

/** Kind 1: tells the activity tracker that [activity], which made a request, is in front. */
class ActivityTask(private val tracker: LifecycleNotifier, private val activity: Activity, @Suppress("UNUSED_PARAMETER") kind: Int) :
    () -> Unit {
    override fun invoke() = tracker.onActivityResumed(activity)
}
