// Stand-in for Google Analytics for Firebase's setUserId step under its scrambled name (not served here): stores the
// user id in its measurement.
package com.google.android.gms.internal.measurement

class e0_2(private val measurement: com.google.firebase.analytics.Measurement, private val userId: String?) : Runnable {
    override fun run() {
        measurement.userId = userId
    }
}
