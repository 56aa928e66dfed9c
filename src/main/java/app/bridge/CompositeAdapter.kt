/*
 * Packs many unrelated roles into one class with two untyped slots, a and b: a JSON writer, a
 * Sentry client-report recorder, a lock-guarded work-token registry, a Room dependency query,
 * Flutter channel handlers, a view-bounds finder, an extractor loader, a map snapshot, a persisted
 * boolean delegate and a step tracker. Each constructor fills a and b for one role, and each
 * method casts them back to the types that role expects. Calling a method on an instance built for
 * another role fails with ClassCastException, or NullPointerException where b!! is used. No state
 * is shared between roles; within a role, the methods read and update the same two slots.
 */
package app.bridge

import C1.e
import C1.l_2
import E4.EnvelopeItem
import E4.IClientReportRecorder
import E4.S0_2
import V0.c0_2
import V0.d0_2
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.media3.extractor.Extractor
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.StartStopToken
import androidx.work.impl.StartStopTokens
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.impl.model.WorkGenerationalId
import com.google.android.gms.internal.measurement.n2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import io.flutter.embedding.engine.systemchannels.ConfigurationQueue
import io.flutter.embedding.engine.systemchannels.SentConfiguration
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.sentry.ILogger
import io.sentry.SentryEnvelopeHeader
import io.sentry.SentryItemType
import io.sentry.SentryLevel
import io.sentry.clientreport.DiscardReason
import ir.tapsell.sdk.N_2
import java.io.IOException
import java.io.Writer
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.reflect.KProperty
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import platformtypes.SystemChromeStyle

class CompositeAdapter : Continuation<Any?, Any?>, IClientReportRecorder, p4.c_2, p4.d_2<Any?> {
    /**
     * First slot; its type depends on the constructor used, such as the JSON writer, the
     * client-report storage, the token registry or the view callback.
     */
    @JvmField
    var a: Any? = null

    /**
     * Second slot; it may be a lock object, options, a flag or a cached result, and it stays null
     * where a constructor never sets it.
     */
    @JvmField
    var b: Any? = null

    constructor(a: Any?, b: Any?) {
        this.a = a
        this.b = b
    }

    // Takes the two values in reverse order.
    constructor(b: Any?, a: Any?, swapped: Boolean) {
        this.b = b
        this.a = a
    }

    /**
     * Variant 8 fills both slots from H5.a_2, variant 12 sets only a HashMap and leaves b null for
     * unmodifiableSnapshot to fill, and any other value fills both slots from G5.b_2.
     */
    constructor(variant: Int) {
        when (variant) {
            8 -> {
                a = H5.a_2()
                b = H5.a_2()
            }
            12 -> a = HashMap<Any?, Any?>()
            else -> {
                a = G5.b_2()
                b = G5.b_2()
            }
        }
    }

    /**
     * Variant 14 sets b to an AtomicLong starting at -1 and builds a client in a using
     * "trusted_time" options; any other variant keeps the context and defers building b until the
     * lazy value is first read.
     */
    constructor(context: Context, variant: Int) {
        when (variant) {
            14 -> {
                b = AtomicLong(-1L)
                val clientOptions = G2.o_2("trusted_time")
                a = I2.c_2(context, null, I2.c_2.k, clientOptions, E2.h_2.c)
            }
            else -> {
                a = context
                b = lazy(E5.a_2(this, 9))
            }
        }
    }

    /**
     * associateWith gives each step name its own g5.f_2 in a LinkedHashMap that keeps list order;
     * a duplicate name collapses into one entry, and b is the completion callback that fires after
     * all steps.
     */
    constructor(steps: ArrayList<String>) {
        a = steps.associateWith { g5.f_2() }
        b = g5.f_2()
    }

    constructor(requestStateHolder: l5.k_2) {
        a = requestStateHolder
        b = LinkedHashMap<Any?, Any?>()
    }

    constructor(writer: Writer, maxDepth: Int) {
        a = R4.c_2(writer)
        b = N_2(maxDepth)
    }

    /**
     * b is a private lock object, so the token methods below serialize access to the
     * StartStopTokens in a.
     */
    constructor(tokens: StartStopTokens) {
        a = tokens
        b = Any()
    }

    /**
     * One c0_2 is created here and reused by both bounds checks, which overwrite its fields on
     * each call.
     */
    constructor(callback: d0_2) {
        a = callback
        val flags = c0_2()
        flags.a = 0
        b = flags
    }

    /**
     * The list is copied into an ImmutableList, so later changes to the caller's list do not reach
     * a.
     */
    constructor(list: ImmutableList<Any?>, b: IntArray) {
        a = ImmutableList.copyOf(list)
        this.b = b
    }

    /**
     * The AtomicBoolean in b serves both as the lock in createExtractor and as the flag that
     * records a missing extension.
     */
    constructor(loader: androidx.media3.common.audio.e) {
        a = loader
        b = AtomicBoolean(false)
    }

    constructor()

    /**
     * Adds each event of a previously sent report back into the live counters; a null report
     * changes nothing.
     */
    fun restoreCounts(report: G4.b_2?) {
        if (report != null) {
            for (event in report.b as ArrayList<G4.e>) {
                addLostCount(event.a, event.b, event.c)
            }
        }
    }

    /**
     * Stores the Boolean under the key held in a through the store in b.
     */
    fun setValue(value: Any?, property: KProperty<*>) {
        val flag = value as Boolean?
        (b as ir.metrix.internal.PersistedStore).b(flag, a as String)
    }

    fun invokeCallback() {
        (a as A5.e).invoke()
    }

    /**
     * Runs under the lock in b, so a removal cannot interleave with contains, tokenFor or
     * removeTokens.
     */
    fun removeToken(id: WorkGenerationalId): StartStopToken? {
        return synchronized(b!!) {
            (a as StartStopTokens).c(id)
        }
    }

    @Throws(IOException::class)
    fun value(value: Double): CompositeAdapter {
        val writer = a as R4.c_2
        writer.w()
        // NaN and infinities are rejected unless the writer's f flag is set; for example, 1.5 is
        // appended as "1.5", while Double.NaN throws when f is false.
        if (!writer.f && (value.isNaN() || value.isInfinite())) {
            throw IllegalArgumentException("Numeric values must be finite, but was $value")
        }
        writer.a()
        writer.a.append(value.toString())
        return this
    }

    /**
     * Longs are always finite, so the finiteness check used for doubles is skipped.
     */
    @Throws(IOException::class)
    fun value(value: Long): CompositeAdapter {
        val writer = a as R4.c_2
        writer.w()
        writer.a()
        writer.a.write(value.toString())
        return this
    }

    /**
     * Arbitrary objects go through the N_2 built with maxDepth, which receives this adapter so it
     * can call back into the typed value methods.
     */
    @Throws(IOException::class)
    fun value(logger: ILogger, value: Any?): CompositeAdapter {
        (b as N_2).p(this, logger, value)
        return this
    }

    @Throws(IOException::class)
    fun value(value: Boolean?): CompositeAdapter {
        val writer = a as R4.c_2
        // A null Boolean goes to writer.f() and writes no text of its own.
        if (value == null) {
            writer.f()
            return this
        }
        writer.w()
        writer.a()
        val text = if (value) "true" else "false"
        writer.a.write(text)
        return this
    }

    @Throws(IOException::class)
    fun value(number: Number?): CompositeAdapter {
        val writer = a as R4.c_2
        if (number == null) {
            writer.f()
            return this
        }
        // Finiteness is judged from the string form, so any Number type is covered; for example,
        // Float.POSITIVE_INFINITY prints as "Infinity" and is rejected when f is false.
        writer.w()
        val text = number.toString()
        if (!writer.f && (text == "-Infinity" || text == "Infinity" || text == "NaN")) {
            throw IllegalArgumentException("Numeric values must be finite, but was $number")
        }
        writer.a()
        writer.a.append(text)
        return this
    }

    @Throws(IOException::class)
    fun value(value: String?): CompositeAdapter {
        val writer = a as R4.c_2
        if (value == null) {
            writer.f()
            return this
        }
        // Unlike the number writers, the text goes through writer.v, not a raw append.
        writer.w()
        writer.a()
        writer.v(value)
        return this
    }

    @Throws(IOException::class)
    fun value(value: Boolean): CompositeAdapter {
        val writer = a as R4.c_2
        writer.w()
        writer.a()
        val text = if (value) "true" else "false"
        writer.a.write(text)
        return this
    }

    /**
     * Drains every nonzero counter and attaches the totals to the outgoing envelope as one
     * client-report item. For example, if key (reason r, category c) holds 3, one event (r, c, 3)
     * is added and the counter drops to 0. When nothing was counted, the envelope is returned
     * unchanged.
     */
    override fun d(envelope: l_2?): l_2? {
        val options = b as S0_2
        val date = n2.g()
        val storage = a as B2.j_2
        val events = ArrayList<G4.e>()
        for ((key, counter) in (storage.b as O4.e).a() as Map<G4.c_2, AtomicLong>) {
            // getAndSet(0) reads and resets in one step, so increments that arrive during the
            // drain land in the next report rather than being lost.
            val count = counter.getAndSet(0L)
            if (count > 0L) {
                events.add(G4.e(key.a, key.b, count))
            }
        }
        val report = if (events.isEmpty()) null else G4.b_2(date, events)
        if (report == null) {
            return envelope
        }
        // If building the new envelope fails, the original envelope is returned, but the counters
        // have already been reset, so those counts are not resent.
        try {
            options.j.h(SentryLevel.DEBUG, "Attaching client report to envelope.")
            val items = ArrayList<EnvelopeItem>()
            for (item in envelope!!.c as ArrayList<EnvelopeItem>) {
                items.add(item)
            }
            items.add(EnvelopeItem.a(options.b(), report))
            // A new envelope is built with the same header; the original's item list is copied,
            // not changed.
            return l_2(envelope.b as SentryEnvelopeHeader, items)
        } catch (error: Throwable) {
            options.j.e(SentryLevel.ERROR, error, "Unable to attach client report to envelope.")
            return envelope
        }
    }

    @Throws(IOException::class)
    fun beginObject(): CompositeAdapter {
        val writer = a as R4.c_2
        writer.w()
        writer.a()
        val size = writer.c
        val stack = writer.b
        // The nesting stack doubles when full; for example, a stack of size 32 holding 32 entries
        // grows to 64 before the push.
        if (size == stack.size) {
            writer.b = Arrays.copyOf(stack, size * 2)
        }
        // Pushes 3 to mark an open object; endObject passes the same 3 when closing, and 123 is
        // the character code of '{'.
        writer.b[writer.c++] = 3
        writer.a.write(123)
        return this
    }

    /**
     * Unsuccessful tasks pass through unchanged; a successful result whose Bundle has the
     * "google.messenger" key starts a new rpc.a call with the stored Bundle b and chains C2.d_2.d
     * onto it.
     */
    override fun f(task: Task<Any?>): Any? {
        val rpc = a as C2.b_2
        if (!task.g()) {
            return task
        }
        val bundle = task.e() as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            rpc.a(b as Bundle).k(C2.h_2.c, C2.d_2.d)
        } else {
            task
        }
    }

    /**
     * Decodes the incoming buffer with the channel's codec and hands it to the handler in a,
     * giving it a reply wrapper built from this adapter and the raw reply.
     */
    override fun g(buffer: ByteBuffer?, reply: BinaryMessenger.BinaryReply?) {
        val channel = b as MethodChannel
        val call = channel.c.a(buffer)
        try {
            (a as MethodChannel.MethodCallHandler).onMethodCall(call, o4.o_2(this, 1, reply))
        } catch (error: RuntimeException) {
            Log.e("MethodChannel#" + channel.b, "Failed to handle method call", error)
            val message = error.message
            val stackTraceString = Log.getStackTraceString(error)
            reply!!.a(channel.c.c(message, stackTraceString))
        }
    }

    /**
     * A name that is not in the map is ignored through the safe call.
     */
    fun completeStep(step: String) {
        val steps = a as LinkedHashMap<String, g5.f_2>
        steps[step]?.a()
        // The final callback runs only once every step has finished.
        if (steps.all { it.value.b }) {
            (b as g5.f_2).a()
        }
    }

    fun contains(id: WorkGenerationalId): Boolean {
        return synchronized(b!!) {
            (a as StartStopTokens).a.containsKey(id)
        }
    }

    /**
     * Called when a reply arrives for a sent configuration, and removes that configuration from
     * the pending queue.
     */
    override fun k(reply: Any?) {
        val configurations = b as ConfigurationQueue
        val queue = configurations.b as ConcurrentLinkedQueue<Any?>
        val configuration = a as SentConfiguration
        queue.remove(configuration)
        if (!(configurations.b as ConcurrentLinkedQueue<Any?>).isEmpty()) {
            Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + configuration.a)
        }
    }

    /**
     * Closes the object opened by beginObject through writer.d, passing the same marker 3 that
     * beginObject pushed.
     */
    @Throws(IOException::class)
    fun endObject(): CompositeAdapter {
        (a as R4.c_2).d(3, 5, '}')
        return this
    }

    /**
     * Scans children from fromIndex toward toIndex, excluding toIndex. It returns the first child
     * that matches preferredFlags; otherwise it returns the last child that matches
     * acceptableFlags, or null. A flag value of 0 turns that check off. For example, from 0 to 3
     * it visits 0, 1 and 2, and from 5 to -1 it visits 5 down to 0.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = a as d0_2
        val parentStart = callback.h()
        val parentEnd = callback.j()
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.k(index)
            val childStart = callback.e(child)
            val childEnd = callback.m(child)
            val flags = b as c0_2
            flags.b = parentStart
            flags.c = parentEnd
            flags.d = childStart
            flags.e = childEnd
            if (preferredFlags != 0) {
                flags.a = preferredFlags
                if (flags.a()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                flags.a = acceptableFlags
                if (flags.a()) {
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    /**
     * Returns the work_spec_id of each row whose prerequisite is the given id, or an empty list if
     * there are none.
     */
    fun dependentWorkIds(prerequisiteId: String): ArrayList<String?> {
        val query = RoomSQLiteQuery.e(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")
        query.b(1, prerequisiteId)
        val database: WorkDatabase = a as WorkDatabase_Impl
        database.b()
        val cursor: Cursor = database.m(query)
        // The finally block closes the cursor and releases the query even if reading a row throws.
        try {
            val ids = ArrayList<String?>(cursor.count)
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0))
            }
            return ids
        } finally {
            cursor.close()
            query.f()
        }
    }

    /**
     * Returns null once the extension has been found absent; otherwise it looks up a constructor
     * under the lock and calls it with args, wrapping any construction failure in
     * IllegalStateException.
     */
    fun createExtractor(vararg args: Any?): Extractor? {
        val loaded = b as AtomicBoolean
        val constructor = synchronized(loaded) {
            if ((b as AtomicBoolean).get()) {
                null
            } else {
                // The lookup runs on every call that reaches this point; only its absence is
                // remembered.
                try {
                    (a as androidx.media3.common.audio.e).g()
                } catch (error: ClassNotFoundException) {
                    // Remember that the extension is absent so the lookup is not repeated.
                    (b as AtomicBoolean).set(true)
                    null
                } catch (error: Exception) {
                    throw RuntimeException("Error instantiating extension", error)
                }
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as Extractor
        } catch (error: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", error)
        }
    }

    /**
     * Builds an unmodifiable copy of the map in a on the first call and returns that same copy
     * afterwards, so changes made to a after the first call do not appear in it.
     */
    @Synchronized
    fun unmodifiableSnapshot(): Map<*, *> {
        if (b == null) {
            b = Collections.unmodifiableMap(HashMap(a as HashMap<Any?, Any?>))
        }
        return b as Map<*, *>
    }

    /**
     * Reads the Boolean for the key in a; when the key is not in store.g, a cached value in
     * store.f wins, with store.b.getBoolean defaulting to false.
     */
    fun getValue(property: KProperty<*>): Any {
        val store = b as ir.metrix.internal.PersistedStore
        val key = a as String
        val contains = store.g.contains(key)
        var value = false
        if (!contains) {
            val cached = store.f.get(key) as? Boolean
            value = cached ?: store.b.getBoolean(key, false)
        }
        return value
    }

    /**
     * Fills the shared c0_2 with the parent's and the view's bounds and tests them against a fixed
     * flag mask.
     */
    fun isViewWithinBounds(view: View): Boolean {
        val callback = a as d0_2
        val parentStart = callback.h()
        val parentEnd = callback.j()
        val childStart = callback.e(view)
        val childEnd = callback.m(view)
        val flags = b as c0_2
        flags.b = parentStart
        flags.c = parentEnd
        flags.d = childStart
        flags.e = childEnd
        flags.a = 24579
        return flags.a()
    }

    /**
     * Stores the name for the next value; it throws if a name is already pending or if the nesting
     * depth c is 0.
     */
    fun name(name: String?): CompositeAdapter {
        val writer = a as R4.c_2
        if (name == null) {
            throw NullPointerException("name == null")
        }
        if (writer.g != null) {
            throw IllegalStateException()
        }
        if (writer.c == 0) {
            throw IllegalStateException("JsonWriter is closed.")
        }
        writer.g = name
        return this
    }

    fun reportFailure(message: String?) {
        (b as e).onFailed(message)
    }

    /**
     * Records each item of a dropped envelope; a failure is logged and does not propagate, and a
     * null envelope records nothing.
     */
    override fun u(reason: DiscardReason?, envelope: l_2?) {
        if (envelope != null) {
            try {
                for (item in envelope.c as ArrayList<EnvelopeItem>) {
                    v(reason, item)
                }
            } catch (error: Throwable) {
                (b as S0_2).j.e(SentryLevel.ERROR, error, "Unable to record lost envelope.")
            }
        }
    }

    /**
     * A dropped client-report item has its counts restored so they are not lost; any other item
     * adds 1 to its mapped category.
     */
    override fun v(reason: DiscardReason?, item: EnvelopeItem?) {
        val options = b as S0_2
        if (item != null) {
            try {
                val itemType = item.a.d
                if (SentryItemType.ClientReport == itemType) {
                    try {
                        restoreCounts(item.b(options.b()))
                    } catch (error: Exception) {
                        options.j.h(SentryLevel.ERROR, "Unable to restore counts from previous client report.")
                    }
                } else {
                    val category = categoryOf(itemType)
                    if (category == E4.k_2.Transaction) {
                        val transaction = item.d(options.b())
                        if (transaction != null) {
                            // For example, a transaction with 4 child spans adds 5 to the Span
                            // category, and the following line adds 1 to Transaction.
                            val spans = transaction.s
                            // The transaction itself counts as one span besides its children.
                            addLostCount(reason!!.reason, E4.k_2.Span.category, spans.size + 1L)
                        }
                    }
                    addLostCount(reason!!.reason, category.category, 1L)
                }
            } catch (error: Throwable) {
                options.j.e(SentryLevel.ERROR, error, "Unable to record lost envelope item.")
            }
        }
    }

    /**
     * Adds one lost event; a null reason or category throws inside the try and is logged.
     */
    override fun w(reason: DiscardReason?, category: E4.k_2?) {
        try {
            addLostCount(reason!!.reason, category!!.category, 1L)
        } catch (error: Throwable) {
            (b as S0_2).j.e(SentryLevel.ERROR, error, "Unable to record lost event.")
        }
    }

    /**
     * Only keys already present in the counter map are incremented; an unknown pair is ignored by
     * the safe call, and a null count throws.
     */
    fun addLostCount(reason: String?, category: String?, count: Long?) {
        val key = G4.c_2(reason, category)
        val counter = ((a as B2.j_2).b as O4.e).a() as Map<*, *>
        (counter.get(key) as AtomicLong?)?.addAndGet(count!!)
    }

    /**
     * Runs under the same lock as the other token methods and returns whatever StartStopTokens.a
     * gives for the work spec id.
     */
    fun removeTokens(workSpecId: String): List<*> {
        return synchronized(b!!) {
            (a as StartStopTokens).a(workSpecId)
        }
    }

    fun tokenFor(id: WorkGenerationalId): StartStopToken? {
        return synchronized(b!!) {
            (a as StartStopTokens).b(id)
        }
    }

    companion object {
        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemUiOverlays(adapter: CompositeAdapter, array: JSONArray): ArrayList<o4.i_2> {
            val overlays = ArrayList<o4.i_2>()
            for (index in 0 until array.length()) {
                when (o4.i_2.fromValue(array.getString(index)).ordinal) {
                    0 -> overlays.add(o4.i_2.TOP_OVERLAYS)
                    1 -> overlays.add(o4.i_2.BOTTOM_OVERLAYS)
                }
            }
            return overlays
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class)
        fun decodeSystemUiMode(adapter: CompositeAdapter, value: String): o4.h_2 {
            // Ordinals 0 to 3 map to the matching mode, and any higher ordinal also maps to
            // EDGE_TO_EDGE.
            return when (o4.h_2.fromValue(value).ordinal) {
                0 -> o4.h_2.LEAN_BACK
                1 -> o4.h_2.IMMERSIVE
                2 -> o4.h_2.IMMERSIVE_STICKY
                3 -> o4.h_2.EDGE_TO_EDGE
                else -> o4.h_2.EDGE_TO_EDGE
            }
        }

        @JvmStatic
        @Throws(NoSuchFieldException::class, JSONException::class)
        fun decodeSystemChromeStyle(adapter: CompositeAdapter, json: JSONObject): SystemChromeStyle {
            // In org.json, isNull is true for both a missing key and an explicit null, so each
            // absent field becomes null rather than throwing.
            val statusBarColor = if (!json.isNull("statusBarColor")) json.getInt("statusBarColor") else null
            val statusBarIconBrightness = if (!json.isNull("statusBarIconBrightness")) {
                o4.c_2.fromValue(json.getString("statusBarIconBrightness"))
            } else {
                null
            }
            val statusBarContrastEnforced = if (!json.isNull("systemStatusBarContrastEnforced")) {
                json.getBoolean("systemStatusBarContrastEnforced")
            } else {
                null
            }
            val navigationBarColor = if (!json.isNull("systemNavigationBarColor")) {
                json.getInt("systemNavigationBarColor")
            } else {
                null
            }
            val navigationBarIconBrightness = if (!json.isNull("systemNavigationBarIconBrightness")) {
                o4.c_2.fromValue(json.getString("systemNavigationBarIconBrightness"))
            } else {
                null
            }
            val navigationBarDividerColor = if (!json.isNull("systemNavigationBarDividerColor")) {
                json.getInt("systemNavigationBarDividerColor")
            } else {
                null
            }
            val navigationBarContrastEnforced = if (!json.isNull("systemNavigationBarContrastEnforced")) {
                json.getBoolean("systemNavigationBarContrastEnforced")
            } else {
                null
            }
            return SystemChromeStyle(
                statusBarColor,
                statusBarIconBrightness,
                statusBarContrastEnforced,
                navigationBarColor,
                navigationBarIconBrightness,
                navigationBarDividerColor,
                navigationBarContrastEnforced,
            )
        }

        @JvmStatic
        fun categoryOf(itemType: SentryItemType?): E4.k_2 {
            if (SentryItemType.Event == itemType) {
                return E4.k_2.Error
            }
            if (SentryItemType.Session == itemType) {
                return E4.k_2.Session
            }
            if (SentryItemType.Transaction == itemType) {
                return E4.k_2.Transaction
            }
            if (SentryItemType.UserFeedback == itemType) {
                return E4.k_2.UserReport
            }
            if (SentryItemType.Profile == itemType) {
                return E4.k_2.Profile
            }
            if (SentryItemType.ProfileChunk == itemType) {
                return E4.k_2.ProfileChunk
            }
            if (SentryItemType.Attachment == itemType) {
                return E4.k_2.Attachment
            }
            if (SentryItemType.CheckIn == itemType) {
                return E4.k_2.Monitor
            }
            if (SentryItemType.ReplayVideo == itemType) {
                return E4.k_2.Replay
            }
            return E4.k_2.Default
        }
    }
}
