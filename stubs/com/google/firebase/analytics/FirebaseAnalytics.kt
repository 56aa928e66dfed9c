// Stand-in for Google Analytics for Firebase (not served here; this host has no Play services): one instance a
// process whose measurement [a] runs each step in order on its own thread and keeps the user id.
package com.google.firebase.analytics

import android.content.Context
import java.util.concurrent.Executors

class Measurement {
    @Volatile var userId: String? = null
    private val executor = Executors.newSingleThreadExecutor()

    /** Runs [step] after the steps before it; waits for it. */
    fun a(step: Runnable) {
        executor.submit(step).get()
    }
}

class FirebaseAnalytics private constructor() {
    @JvmField val a = Measurement()

    companion object {
        private val instance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
