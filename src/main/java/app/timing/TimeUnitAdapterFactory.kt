/*
 * Supplies the Duration adapter to Moshi and picks the unit from whichever of the five unit
 * annotations appears first on the use site.
 */
package app.timing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import ir.tapsell.mediation.core.utils.common.Days
import ir.tapsell.mediation.core.utils.common.Hours
import ir.tapsell.mediation.core.utils.common.Millis
import ir.tapsell.mediation.core.utils.common.Minutes
import ir.tapsell.mediation.core.utils.common.Seconds
import java.lang.reflect.Type

internal object TimeUnitAdapterFactory : JsonAdapter.Factory {
    private val timeUnitAnnotations = setOf(
        Millis::class.java, Seconds::class.java, Minutes::class.java, Hours::class.java, Days::class.java
    )

    override fun create(
        type: Type, annotations: Set<Annotation>, moshi: Moshi
    ): JsonAdapter<*>?{
        // Only the exact Duration class is handled; every other type returns null, so Moshi moves
        // on to the next factory.
        return if (type != Duration::class.java) {
            null
        } else {
            val timeUnitAnnotation = annotations.firstOrNull { annotation ->
                annotation.annotationClass.java in timeUnitAnnotations
            }
            if (timeUnitAnnotation != null) {
                TimeUnitAdapter(timeUnitAnnotation.annotationClass.java, 0)
            } else {
                // With no unit annotation, the number is read and written as milliseconds.
                TimeUnitAdapter(Millis::class.java, 0)
            }
        }
    }
}
