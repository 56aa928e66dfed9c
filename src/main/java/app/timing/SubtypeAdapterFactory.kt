/*
 * Labels are mapped either to classes or to fixed instances, and create turns those registrations
 * into one adapter for the base type. All registrations must come before Moshi asks for the
 * adapter, because create reads the maps only at that moment and Moshi keeps adapters it has
 * built. Fixed instances and the optional fallback are wrapped in ValueAdapter, which hands back
 * the stored object on read.
 */
package app.timing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types
import java.lang.reflect.Type

// Builds a polymorphic adapter that picks a subtype or a fixed instance by its label.
class SubtypeAdapterFactory(
    private val baseType: Class<*>,
    private val typeFieldName: String
) : JsonAdapter.Factory {
    private val subtypes = mutableMapOf<String, Class<*>>()
    val subtypeInstances = mutableMapOf<String, Any>()
    var fallback: Any? = null

    fun subtype(subtype: Class<*>, label: String) {
        // A label may be used only once across both maps, and a class may be registered only once.
        require(!(subtypes.containsKey(label) || subtypeInstances.containsKey(label) || subtypes.containsValue(subtype))) { "Subtypes and labels must be unique." }
        subtypes[label] = subtype
    }

    fun objectSubtype(instance: Any, label: String) {
        require(!(subtypes.containsKey(label) || subtypeInstances.containsKey(label) || subtypeInstances.containsValue(
            instance
        ))) { "Subtypes and labels must be unique." }
        subtypeInstances[label] = instance
    }

    override fun create(
        type: Type?,
        annotations: Set<Annotation?>,
        moshi: Moshi
    ): JsonAdapter<*>? {
        // Returning null tells Moshi to try the next factory; uses of the base type that carry
        // qualifier annotations are declined as well.
        if (Types.getRawType(type) != baseType) {
            return null
        }
        if (annotations.isNotEmpty()) {
            return null
        }
        val labelToAdapter: MutableMap<String, JsonAdapter<*>> =
            LinkedHashMap(subtypes.size + subtypeInstances.size)
        // LinkedHashMap keeps the entries in registration order.
        val subtypeToLabel: MutableMap<Type, String> = LinkedHashMap(subtypes.size)
        val instanceToLabel: MutableMap<Any, String> = LinkedHashMap(subtypeInstances.size)

        for ((key, value) in subtypes) {
            subtypeToLabel[value] = key
            labelToAdapter[key] = moshi.adapter<Any>(value, Util.NO_ANNOTATIONS, null)
        }

        for ((key, value) in subtypeInstances) {
            instanceToLabel[value] = key
            labelToAdapter[key] = ValueAdapter(value)
        }

        return RuntimeJsonAdapter(
            typeFieldName,
            labelToAdapter,
            subtypeToLabel,
            instanceToLabel,
            fallback?.let { ValueAdapter(it) },
            moshi.adapter(Any::class.java)
        ).nullSafe()
    }
}
