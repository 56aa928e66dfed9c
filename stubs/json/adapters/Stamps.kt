// Stand-in for the Metrix analytics SDK's parcel stamps (Metrix is not on Maven Central): named JSON values sent with
// each parcel of messages under "metaData" (MessageBatchWithMeta), and the registry of them the dispatcher holds.
package json.adapters

import com.google.android.gms.internal.measurement.n2
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** One stamp: its name and its JSON value. */
abstract class MetaDataEntry {
    abstract fun key(): String

    /** Writes this stamp's value. */
    abstract fun rawJson(moshi: Moshi, writer: JsonWriter)
}

/**
 * A stamp whose value is the map [getData] builds (the stamp bases call it adapters()), named [getName]; [install]
 * writes it (n2.c).
 */
abstract class MoshiModule : MetaDataEntry() {
    abstract fun getName(): String

    abstract fun getData(): Map<*, *>

    fun adapters(): Map<*, *> = getData()

    abstract fun install(moshi: Moshi, target: JsonWriter?)

    override fun key() = getName()

    override fun rawJson(moshi: Moshi, writer: JsonWriter) = install(moshi, writer)
}

/** The stamps sent with each parcel. */
class StampRegistry(@JvmField val stamps: List<MetaDataEntry>)
