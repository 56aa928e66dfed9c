// Stand-in for the Metrix analytics SDK's time helpers (Metrix is not on Maven Central); Metrix's durations are the
// tree's app.timing.Duration.
package time

import app.timing.Duration
import java.util.concurrent.TimeUnit

object Time {
    fun seconds(value: Long) = Duration(value, TimeUnit.SECONDS)
}
