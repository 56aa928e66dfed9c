/*
 * Reads and writes Header1Model as a JSON object whose keys event_id, sent_at and dsn must all be
 * non-null strings. fromJson matches each key against the options table, stores its value and
 * skips unknown keys. Only after the object closes does it check that every field was seen. toJson
 * always writes the three keys in the same order.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util as MoshiUtil

class Header1ModelJsonAdapter(moshi: Moshi) : JsonAdapter<Header1Model>() {
    private val options: JsonReader.Options = JsonReader.Options.of("event_id", "sent_at", "dsn")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "eventId")

    override fun fromJson(reader: JsonReader): Header1Model {
        var eventId: String? = null
        var time: String? = null
        var dsn: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 event_id, 1 sent_at, 2 dsn) or -1
            // for any other key, and a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> {
                    eventId = this.stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("eventId", "event_id", reader)
                }

                1 -> {
                    time = this.stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("time", "sent_at", reader)
                }

                2 -> dsn = this.stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("dsn", "dsn", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    // Unknown name, skip.
                }
            }
        }

        reader.endObject()
        // Missing keys are reported in field order, so {"event_id":"a","dsn":"d"} fails on time,
        // named with its JSON key sent_at.
        if (eventId == null) {
            throw MoshiUtil.missingProperty("eventId", "event_id", reader)
        } else if (time == null) {
            throw MoshiUtil.missingProperty("time", "sent_at", reader)
        } else if (dsn == null) {
            throw MoshiUtil.missingProperty("dsn", "dsn", reader)
        } else {
            return Header1Model(eventId, time, dsn)
        }
    }

    override fun toJson(writer: JsonWriter, value: Header1Model?) {
        // A null model is rejected instead of being written as JSON null, and only a nullSafe()
        // wrapper can write one.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event_id")
        this.stringAdapter.toJson(writer, value.eventId)
        writer.name("sent_at")
        this.stringAdapter.toJson(writer, value.time)
        writer.name("dsn")
        this.stringAdapter.toJson(writer, value.dsn)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter")
            append('(')
            append("Header1Model")
            append(')')
        }
    }
}
