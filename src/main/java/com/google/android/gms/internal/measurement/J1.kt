package com.google.android.gms.internal.measurement

/** Shared helper (scrambled name): t gives the development platform the legacy SDK is told of. */
object J1 {
    /** The Sentry module's logger, built once. */
    @JvmField
    var e: app.sentry.SentryLogger? = null

    @JvmStatic
    fun t(platform: Any?): String = platform.toString()
}
