// Stand-in for media3's DefaultAnalyticsCollector (media3 is not on Maven Central): its release step.
package androidx.media3.exoplayer.analytics

class DefaultAnalyticsCollector {
    @JvmField var released = false

    companion object {
        @JvmStatic
        fun R(collector: DefaultAnalyticsCollector) {
            collector.released = true
        }
    }
}
