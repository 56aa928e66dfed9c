/*
 * Presents a list kept as one JSON string in SharedPreferences under its key. The list is parsed
 * on first access. Each mutating call marks it dirty and emits on the storage's save trigger. The
 * storage later passes a shared editor to writeTo, which serializes the list only if something
 * changed since the last write.
 */
package app.storage

import android.content.SharedPreferences
import app.logging.Logger
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter

class PersistedList<T>(
    private val storage: TapsellStorage,
    private val key: String,
    private val elementType: Class<T>,
) : MutableList<T>, Saveable {

    private var dirty = false
    private val jsonAdapter: Lazy<JsonAdapter<List<T>>> = lazy {
        val type = Types.newParameterizedType(
            List::class.java,
            elementType
        )
        storage.moshi.a<List<T>>(type)
    }
    /**
     * A missing key, a stored JSON null or a parse failure all yield an empty list. A failure is
     * logged, and the unreadable string stays in preferences until the next write replaces it.
     */
    private val items: Lazy<MutableList<T>> = lazy {
        storage.preferences.getString(key, null)?.let {
            try {
                jsonAdapter.value.fromJson(it)?.toMutableList()
            } catch (e: Exception) {
                Logger.error("Utils", e)
                mutableListOf()
            }
        }
        ?: mutableListOf()
    }

    override fun writeTo(editor: SharedPreferences.Editor) {
        if (dirty) {
            // A snapshot copy is serialized. Dirty is cleared here, while committing the editor is
            // left to the caller of writeTo.
            val json = jsonAdapter.value.toJson(items.value.toList())
            editor.putString(key, json)
            dirty = false
        }
    }

    fun markDirty() {
        dirty = true
        storage.saveTrigger.emit(true)
    }

    // MutableList members to delegate
    override val size: Int get() = items.value.size

    override fun add(element: T): Boolean {
        val result = items.value.add(element)
        markDirty()
        return result
    }

    override fun add(index: Int, element: T) {
        items.value.add(index, element)
        markDirty()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val result = items.value.addAll(elements)
        markDirty()
        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val result = items.value.addAll(index, elements)
        markDirty()
        return result
    }

    override fun clear() {
        items.value.clear()
        markDirty()
    }

    override fun contains(element: T): Boolean = items.value.contains(element)
    override fun containsAll(elements: Collection<T>): Boolean = items.value.containsAll(elements)
    override fun get(index: Int): T = items.value[index]
    override fun indexOf(element: T): Int = items.value.indexOf(element)
    override fun isEmpty(): Boolean = items.value.isEmpty()
    /**
     * Changes made through iterator, listIterator or subList alter the list without marking it
     * dirty, so they reach preferences only together with a later marked change.
     */
    override fun iterator(): MutableIterator<T> = items.value.iterator()
    override fun lastIndexOf(element: T): Int = items.value.lastIndexOf(element)
    override fun listIterator(): MutableListIterator<T> = items.value.listIterator()
    override fun listIterator(index: Int): MutableListIterator<T> = items.value.listIterator(index)

    override fun removeAt(index: Int): T {
        val result = items.value.removeAt(index)
        markDirty()
        return result
    }

    /**
     * Every mutator marks dirty even when nothing changed. For example, removing an absent element
     * returns false yet still causes the same JSON to be written again.
     */
    override fun remove(element: T): Boolean {
        val result = items.value.remove(element)
        markDirty()
        return result
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val result = items.value.removeAll(elements)
        markDirty()
        return result
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        val result = items.value.retainAll(elements)
        markDirty()
        return result
    }

    override fun set(index: Int, element: T): T {
        val result = items.value.set(index, element)
        markDirty()
        return result
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> =
        items.value.subList(fromIndex, toIndex)

    override fun toString(): String = items.value.toString()
}
