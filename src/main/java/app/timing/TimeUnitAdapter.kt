/*
 * Converts a Duration to and from a bare JSON number whose unit is set by a marker annotation
 * class. Reading takes the number as an amount in that unit, and writing converts the Duration
 * into that unit. kind selects which of two annotation packages unitClass is matched against;
 * apart from that, both branches do the same thing.
 */
package app.timing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import ir.tapsell.mediation.core.utils.common.Days
import ir.tapsell.mediation.core.utils.common.Hours
import ir.tapsell.mediation.core.utils.common.Millis
import ir.tapsell.mediation.core.utils.common.Minutes
import ir.tapsell.mediation.core.utils.common.Seconds
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * kind 0 pairs Duration with the annotations imported above. Any other kind pairs Duration with
 * the same-named annotations from the second package. A unitClass outside that kind's set makes
 * every call throw.
 */
class TimeUnitAdapter(private val unitClass: Class<*>, private val kind: Int) :
    JsonAdapter<Any?>() {


    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Any? {
        // kind is checked on every call, and any value other than 0 uses the second package's
        // annotations.
        return when (kind) {
            0 -> {
                // The number is consumed before the unit is checked, so an unknown unitClass
                // throws after the reader has already advanced.
                val long = reader.nextLong()
                val timeUnit = when (unitClass) {
                    Millis::class.java -> TimeUnit.MILLISECONDS
                    Seconds::class.java -> TimeUnit.SECONDS
                    Minutes::class.java -> TimeUnit.MINUTES
                    Hours::class.java -> TimeUnit.HOURS
                    Days::class.java -> TimeUnit.DAYS
                    else -> throw IllegalArgumentException("Invalid time unit annotation $unitClass")
                }
                // The amount keeps the annotated unit, e.g. 5 under Seconds becomes Duration(5,
                // SECONDS), which still equals Duration(5000, MILLISECONDS).
                Duration(
                    amount = long, unit = timeUnit
                )
            }

            else -> {
                // As in kind 0, the number is read before the unit is checked.
                val long = reader.nextLong()
                // Same mapping as the Duration branch, with Metrix's annotations.
                val timeUnit = when (unitClass) {
                    ir.metrix.utils.common.Millis::class.java -> TimeUnit.MILLISECONDS
                    ir.metrix.utils.common.Seconds::class.java -> TimeUnit.SECONDS
                    ir.metrix.utils.common.Minutes::class.java -> TimeUnit.MINUTES
                    ir.metrix.utils.common.Hours::class.java -> TimeUnit.HOURS
                    ir.metrix.utils.common.Days::class.java -> TimeUnit.DAYS
                    else -> throw IllegalArgumentException("Invalid time unit annotation $unitClass")
                }
                Duration(
                    amount = long, unit = timeUnit
                )

            }
        }

    }


    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        value: Any?
    ) {
        when (kind) {
            0 -> {
                // Any value that is neither a Duration nor null fails this cast with a
                // ClassCastException.
                val duration = value as Duration?
                when (unitClass) {
                    Millis::class.java -> writer.value(duration?.toMillis())
                    // TimeUnit conversion truncates toward zero, e.g. Duration(90, SECONDS) writes
                    // 1 under Minutes and Duration(999, MILLISECONDS) writes 0 under Seconds, so
                    // writing and then reading back need not give the same millisecond count.
                    Seconds::class.java -> writer.value(duration?.let { ( it.unit.toSeconds(it.amount))})
                    Minutes::class.java -> writer.value(duration?.let { ( it.unit.toMinutes(it.amount))})
                    Hours::class.java -> writer.value(duration?.let { ( it.unit.toHours(it.amount))})
                    Days::class.java -> writer.value(duration?.let { ( it.unit.toDays(it.amount))})
                    else -> throw IllegalArgumentException("Invalid time unit annotation $unitClass")
                }

            }

            else -> {
                // Mirrors the Duration branch, with Metrix's annotations.
                val duration = value as Duration?
                when (unitClass) {
                    // Millis writes toMillis directly, which saturates instead of overflowing; the
                    // other units convert from the stored unit.
                    ir.metrix.utils.common.Millis::class.java -> writer.value(duration?.toMillis())
                    ir.metrix.utils.common.Seconds::class.java -> writer.value(duration?.let { (it.unit.toSeconds(
                        it.amount
                    )) })
                    ir.metrix.utils.common.Minutes::class.java -> writer.value(duration?.let { (it.unit.toMinutes(
                        it.amount
                    )) })
                    ir.metrix.utils.common.Hours::class.java -> writer.value(duration?.let { (it.unit.toHours(
                        it.amount
                    )) })
                    ir.metrix.utils.common.Days::class.java -> writer.value(duration?.let { (it.unit.toDays(
                        it.amount
                    )) })
                    else -> throw IllegalArgumentException("Invalid time unit annotation $unitClass")
                }

            }
        }

    }
}
