/*
 * Builds a fresh adapters() result on every install and passes it to n2.c with the Moshi instance
 * and writer.
 */
package json.adapters

import com.google.android.gms.internal.measurement.n2
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

abstract class JsonWriterAdapter : MoshiModule() {
    final override fun install(moshi: Moshi, target: JsonWriter?) {
        n2.c(moshi, target, adapters())
    }
}
