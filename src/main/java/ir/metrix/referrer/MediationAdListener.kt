package ir.metrix.referrer

import app.runtime.ActionLambda
import app.timing.Duration
import com.google.android.gms.internal.measurement.SdkExecutors

/**
 * The mediation SDK's listener for one ad-network request (not Metrix's): the adapter tells it
 * each id's fill ([e]) or failure ([d]). Only the first answer per id counts; ids still
 * unanswered after [timeout] fail with "Tapsell timeout" (ActionLambda kind 1).
 */
abstract class MediationAdListener(ids: List<String>, timeout: Duration) {
    /** Ids answered or timed out. */
    val a = ArrayList<String>()

    /** Ids waiting for an answer. */
    val b = ArrayList(ids)

    init {
        SdkExecutors.c(timeout, ActionLambda(this, 1))
    }

    fun e(id: String) {
        if (answer(id)) g(id)
    }

    fun d(id: String, message: String) {
        if (answer(id)) f(id, message)
    }

    private fun answer(id: String): Boolean {
        if (a.contains(id)) return false
        a.add(id)
        b.remove(id)
        return true
    }

    /** The request for [id] failed with [errorMessage]. */
    abstract fun f(id: String, errorMessage: String)

    /** The request for [id] was filled. */
    abstract fun g(id: String)
}
