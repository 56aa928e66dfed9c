package json.adapters

import com.google.android.gms.internal.measurement.n2
import com.squareup.moshi.E_2
import com.squareup.moshi.Moshi

abstract class DynamicStamp : MoshiModule() {
    /**
     * Calls adapters() again on every install rather than caching the result.
     */
    final override fun install(moshi: Moshi, target: E_2?) {
        n2.c(moshi, target, adapters())
    }
}
