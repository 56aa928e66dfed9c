/*
 * Holds a time amount with its unit, but compares, hashes, prints and subtracts only by its
 * millisecond count, so values in different units mix freely; toReadableString splits that count
 * into day, hour, minute, second and millisecond parts.
 */
package app.timing

import java.util.concurrent.TimeUnit

data class Duration(val amount: Long,val unit: TimeUnit) {

    fun toMillis():Long{
        // TimeUnit conversion saturates at Long.MIN_VALUE or Long.MAX_VALUE instead of
        // overflowing, so very large amounts are clamped.
        return unit.toMillis(amount)
    }

    fun toReadableString(): String {
        val millis = toMillis()
        if (millis == 0L) return "0"

        var readable = ""

        // Each step takes the whole units out of the remainder and keeps the rest: 90061001 ms
        // gives 1 day, 1 hour, 1 minute, 1 second and 1 millisecond, and parts that come out as
        // zero are left out.
        var remainder = millis
        val dayMillis = TimeUnit.DAYS.toMillis(1)
        val days = remainder / dayMillis
        readable = if (days > 0) "$days days" else ""

        remainder %= dayMillis
        val hourMillis = TimeUnit.HOURS.toMillis(1)
        val hours = remainder / hourMillis
        readable = if (hours > 0) "$readable $hours hours" else readable

        remainder %= hourMillis
        val minuteMillis = TimeUnit.MINUTES.toMillis(1)
        val minutes = remainder / minuteMillis
        readable = if (minutes > 0) "$readable $minutes minutes" else readable

        remainder %= minuteMillis
        val secondMillis = TimeUnit.SECONDS.toMillis(1)
        val seconds = remainder / secondMillis
        readable = if (seconds > 0) "$readable $seconds seconds" else readable

        remainder %= secondMillis
        readable = if (remainder > 0) "$readable $remainder milliseconds" else readable

        return readable
    }
    /** The time from [start] to this point in time. */
    fun since(start: Duration): Duration = this - start

    operator fun minus(other: Duration): Duration {
       // The result is always in milliseconds, e.g. 2 SECONDS minus 500 MILLISECONDS gives
       // Duration(1500, MILLISECONDS).
       return Duration(this.toMillis() - other.toMillis(),TimeUnit.MILLISECONDS)
    }
    /**
     * Duration(1, SECONDS) equals Duration(1000, MILLISECONDS), and hashCode uses the same count
     * so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean =
        other is Duration && other.toMillis() == this.toMillis()


    override fun hashCode(): Int = this.toMillis().hashCode()

    override fun toString(): String {
       return this.toMillis().toString()
    }
}
