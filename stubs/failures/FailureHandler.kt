// Stand-in for the failure listener (kind 6) the trusted-time set-up registers on its Play services task.
package failures

import app.async.FailureListener
import app.logging.Logger

class FailureHandler(private val kind: Int) : FailureListener {
    override fun onFailure(error: Exception) {
        Logger.warn("Clock", "Trusted-time client initialization failed.", "error" to error.message)
    }
}
