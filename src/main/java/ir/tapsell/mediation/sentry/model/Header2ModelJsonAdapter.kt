/*
 * Reads and writes Header2Model, whose two string fields have defaults, so either JSON key may be
 * absent. fromJson records which keys it read in a bit mask. When both keys were read it calls the
 * plain constructor. Otherwise it calls the Kotlin defaults constructor, which it looks up once by
 * reflection and caches, and passes the mask so that each unread field gets its default.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util as MoshiUtil

class Header2ModelJsonAdapter(moshi: Moshi) : JsonAdapter<Header2Model>() {
    @Volatile
    private var constructorRef: Constructor<Header2Model>? = null
    private val options: JsonReader.Options = JsonReader.Options.of("type", "content_type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): Header2Model {
        var type: String? = null
        var contentType: String? = null
        // A cleared bit marks a property read from the JSON; set bits fall back to the default value.
        var mask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("type", "type", reader)
                    // Bit 0 stands for type and bit 1 for contentType, and reading a key twice
                    // clears the same bit again.
                    mask = mask and 1.inv()
                }

                1 -> {
                    contentType = this.stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("contentType", "content_type", reader)
                    mask = mask and 2.inv()
                }

                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, so this branch runs only when both keys were read
        // and neither cast can meet null.
        if (mask == -4) {
            return Header2Model(type as String, contentType as String)
        }
        val localConstructor: Constructor<Header2Model> = this.constructorRef
            ?: Header2Model::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // For example, {"type":"x"} alone gives mask -2, so contentType takes its default
        // application/json; the trailing null fills the marker parameter.
        return localConstructor.newInstance(type, contentType, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Header2Model?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.name("content_type")
        this.stringAdapter.toJson(writer, value.contentType)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter")
            append('(')
            append("Header2Model")
            append(')')
        }
    }
}
