package sentrydata

import datasources.SentryDataProvider
import java.util.concurrent.CopyOnWriteArrayList

/** The sources whose data each Sentry report carries. */
class DataProviderRegistry {
    val providers: MutableList<SentryDataProvider> = CopyOnWriteArrayList()

    /** Every provider's data in one map (null values left out). */
    fun collect(): Map<String, Any> = providers.fold(LinkedHashMap()) { all, provider ->
        provider.provideData().forEach { (key, value) -> if (value != null) all[key.toString()] = value }
        all
    }
}
