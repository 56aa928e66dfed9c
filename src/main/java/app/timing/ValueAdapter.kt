/*
 * The constructor chosen sets the mode: given a Moshi instance, it only writes MessageBatch
 * values; given any other object, it reads back that object and writes an empty JSON object.
 */
package app.timing

import app.messaging.MessageBatch
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

// Either writes a batch through Moshi, or stands for a fixed value that is written as an empty object.
internal class ValueAdapter : JsonAdapter<Any> {
    private val moshi: Moshi?
    private val parcel: Any?

    constructor(moshi: Moshi) {
        this.moshi = moshi
        parcel = null
    }

    constructor(parcel: Any?) {
        moshi = null
        this.parcel = parcel
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Any? {
        if (moshi != null) {
            throw NotImplementedError("Parcel Json parsing is not supported")
        } else return parcel
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Any?) {
        if (moshi != null) {
            // Values that are not batches fail this cast; the batch writes its own fields between
            // the braces, and a null batch gives {}.
            val batch = value as MessageBatch?
            writer.beginObject()
            batch?.writeJson(moshi, writer)
            writer.endObject()
        } else {
            writer.beginObject()
            writer.endObject()
        }
    }
}
