package json.adapters

import com.google.android.gms.internal.measurement.n2
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

abstract class LazyMapJsonAdapter : MoshiModule() {
    // Built once on first use and reused for every install
    @JvmField
    val lazyMap: Lazy<Map<*, *>> = lazy { adapters() }

    final override fun install(moshi: Moshi, target: JsonWriter?) {
        // Default lazy is synchronized, so concurrent first installs still call adapters() once.
        n2.c(moshi, target, lazyMap.value)
    }
}
