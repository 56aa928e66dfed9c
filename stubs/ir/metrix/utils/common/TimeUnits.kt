// Stand-in for the Metrix analytics SDK's JSON time-unit annotations (Metrix is not on Maven Central): the unit a
// duration field is written in (TimeUnitAdapter's Metrix kind).
package ir.metrix.utils.common

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Millis

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Seconds

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Minutes

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Hours

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Days
