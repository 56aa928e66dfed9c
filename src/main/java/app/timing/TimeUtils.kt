package app.timing

import java.util.concurrent.TimeUnit

/** Duration helpers of the mediation SDK. */
object TimeUtils {
    fun millis(value: Long) = Duration(value, TimeUnit.MILLISECONDS)

    fun seconds(value: Long) = Duration(value, TimeUnit.SECONDS)

    /** The current wall-clock time, as a duration since the epoch. */
    fun now() = millis(System.currentTimeMillis())
}

/** This many milliseconds as a [Duration]. */
fun Long.milliseconds() = TimeUtils.millis(this)
