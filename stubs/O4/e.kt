// Stand-in for Sentry Java's atomic client-report storage (scrambled O4.e): a counter for every reason and category.
package O4

import io.sentry.DataCategory
import io.sentry.clientreport.DiscardReason
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class e {
    private val counts = ConcurrentHashMap<G4.c_2, AtomicLong>().apply {
        for (reason in DiscardReason.values()) {
            for (category in DataCategory.values()) put(G4.c_2(reason.reason, category.category), AtomicLong())
        }
    }

    fun a(): Map<G4.c_2, AtomicLong> = counts
}
