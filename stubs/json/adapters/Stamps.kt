// Stand-in for the Metrix analytics SDK's parcel stamps (Metrix is not on Maven Central): named JSON values sent with
// each parcel of messages under "metaData" (MessageBatchWithMeta), and the registry of them the dispatcher holds.
package json.adapters

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/** One stamp: its name and its JSON value. */
abstract class MetaDataEntry {
    abstract fun key(): String

    /** Writes this stamp's value. */
    abstract fun rawJson(moshi: Moshi, writer: JsonWriter)
}

/** The stamps sent with each parcel. */
class StampRegistry(@JvmField val stamps: List<MetaDataEntry>)
