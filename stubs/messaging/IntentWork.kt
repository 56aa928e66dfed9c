// Stand-in for firebase_messaging's EnhancedIntentService work item and WakefulBroadcastReceiver's completion
// (Firebase is not served here).
package messaging

import android.content.Intent

/** Completes once, with a result. */
class WorkCompletion {
    @Volatile var completed = false
        private set
    var result: Any? = null
        private set

    fun trySetResult(value: Any?): Boolean = synchronized(this) {
        if (completed) return false
        completed = true
        result = value
        true
    }

    fun complete(value: Any?) = trySetResult(value)
}

/** An intent being handled, and what its caller waits on. */
class IntentWork(@JvmField val intent: Intent) {
    @JvmField val completion = WorkCompletion()
}

/** The wake locks held while a started intent is handled, by intent. */
object WakefulIntents {
    @JvmField val active = java.util.concurrent.ConcurrentHashMap.newKeySet<Intent>()

    @JvmStatic
    fun complete(intent: Intent) = active.remove(intent)
}
