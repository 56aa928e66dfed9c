/*
 * Copies a batch's fields and adds a metaData object that is written after the base fields, and so
 * after the messages array. Each entry goes under its own key, and the entry writes its own raw
 * JSON value.
 */
package app.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import json.adapters.MetaDataEntry
import java.io.IOException

class MessageBatchWithMeta(
        batch: MessageBatch,
        @JvmField val metaData: List<MetaDataEntry>
) : MessageBatch(batch.sourceTag, batch.customUserId, batch.clientId, batch.metrixUserId, batch.messages) {

    @Throws(IOException::class)
    override fun writeJson(moshi: Moshi, writer: JsonWriter) {
        super.writeJson(moshi, writer)
        writer.apply {
            name("metaData").beginObject()
            metaData.forEach {
                name(it.key())
                it.rawJson(moshi, this)
            }
            endObject()
        }
    }
}
