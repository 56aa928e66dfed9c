package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.state.EmptyHolder
import app.state.ValueHolder
import com.google.android.gms.internal.measurement.SdkExecutors
import session.ActivityLifecycleAction

/** The app's activity events as streams, each carrying the activity's simple class name. */
class LifecycleState {
    val resumeEvents = EmptyHolder<String>()
    val pauseEvents = EmptyHolder<String>()
    /** true when an activity resumes, false when one pauses. */
    val appEvents = EmptyHolder<Boolean>()
}

/**
 * Feeds [state] from the activity callbacks of the application it is registered with, on the SDK's cpu thread (where
 * the session's flow and the store are changed).
 */
class LifecycleNotifier(val state: LifecycleState) : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) = SdkExecutors.d {
        ActivityLifecycleAction(activity, this, 1).invoke()
        state.appEvents.emit(true)
    }

    override fun onActivityPaused(activity: Activity) = SdkExecutors.d {
        ActivityLifecycleAction(activity, this, 0).invoke()
        state.appEvents.emit(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}

/** The core module's start-up states; each holds true once reached, and replays it to later subscribers. */
class CoreLifecycle {
    val workManagerState = ValueHolder<Boolean>()
}
