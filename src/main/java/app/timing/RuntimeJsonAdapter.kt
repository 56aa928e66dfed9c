/*
 * Reads and writes values of a polymorphic base type, telling subtypes apart by a label field in
 * each JSON object. Reading takes the whole object into a map first, then hands it to the adapter
 * registered for its label. Writing finds the value's label, turns the value into a map with that
 * subtype's adapter, and writes the label followed by the value's fields.
 */
package app.timing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Type

/**
 * The adapter [SubtypeAdapterFactory] builds: reads an object, picks the subtype adapter by the
 * value of [labelKey] (the fallback for an unknown or missing label), and writes a value as its
 * subtype's object with the label first.
 */
class RuntimeJsonAdapter(
    private val labelKey: String,
    private val labelToAdapter: Map<String, JsonAdapter<*>>,
    private val subtypeToLabel: Map<Type, String>,
    private val instanceToLabel: Map<Any, String>,
    private val fallbackAdapter: JsonAdapter<Any>?,
    private val objectAdapter: JsonAdapter<Any>,
) : JsonAdapter<Any>() {

    override fun fromJson(reader: JsonReader): Any? {
        // The whole object is read before the label is known, so the label may come anywhere among
        // its keys.
        val json = reader.readJsonValue() as? Map<*, *>
            ?: throw JsonDataException("Expected an object at ${reader.path}")
        val label = json[labelKey] as? String
        // A missing label, a label that is not a string, and an unregistered label all go to the
        // fallback adapter; without a fallback they throw.
        val adapter = label?.let { labelToAdapter[it] } ?: fallbackAdapter
            ?: throw JsonDataException("Expected one of ${labelToAdapter.keys} for key '$labelKey' but found '$label'")
        return adapter.fromJsonValue(json)
    }

    override fun toJson(writer: JsonWriter, value: Any?) {
        // A value registered as an instance wins over its class; a null value throws here.
        val label = instanceToLabel[value!!]
            ?: generateSequence<Class<*>>(value.javaClass) { it.superclass }.firstNotNullOfOrNull { subtypeToLabel[it] }
        @Suppress("UNCHECKED_CAST")
        val adapter = (if (label != null) labelToAdapter.getValue(label) else fallbackAdapter
            ?: throw IllegalArgumentException("No label registered for ${value.javaClass}")) as JsonAdapter<Any>
        // A subtype adapter whose output is not an object contributes no fields.
        val fields = adapter.toJsonValue(value) as? Map<*, *> ?: emptyMap<Any, Any>()
        val json = LinkedHashMap<Any?, Any?>()
        // The LinkedHashMap keeps insertion order, so the label is written before the fields.
        if (label != null) json[labelKey] = label
        json.putAll(fields)
        objectAdapter.toJson(writer, json)
    }
}
