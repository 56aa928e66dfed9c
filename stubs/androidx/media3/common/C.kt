// Stand-in for media3's constants (androidx.media3.common.C), not served by Maven Central.
package androidx.media3.common

object C {
    /** A time that is not set. */
    const val TIME_UNSET = Long.MIN_VALUE + 1
}
