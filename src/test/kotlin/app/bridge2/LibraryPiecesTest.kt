/*
 * Direct tests of library pieces, without driving the app through Dart. Each test builds an object
 * by hand and checks its rules: a cache source factory, combined coroutine contexts, client report
 * counters with a connectivity-gated cached sender, and permission results routed to the asking
 * fragment. Others cover a seek search with a publishing stream, line reading and result formats,
 * and a binder stub with a JSON adapter that reads its data once.
 */
package app.bridge2

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import app.telemetry.CachedSender
import app.telemetry.ConnectionStatus
import app.telemetry.EventHub
import app.telemetry.TelemetryComponent
import app.telemetry.TelemetryOptions
import com.squareup.moshi.Moshi
import coroutines.context.CombinedCoroutineContext
import counters.CounterKey
import io.sentry.DataCategory
import io.sentry.clientreport.DiscardReason
import media.seek.SeekInput
import media.seek.SeekSearcher
import media.seek.TargetPosition
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import seeking.SearchResult
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The rules of the library pieces no code of the app calls yet, one test a library. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /**
     * Two element types with distinct companion keys, so one context can hold both and each can be
     * looked up or removed by its key.
     */
    private class A : AbstractCoroutineContextElement(Key) { companion object Key : CoroutineContext.Key<A> }
    private class B : AbstractCoroutineContextElement(Key) { companion object Key : CoroutineContext.Key<B> }

    @Test
    fun aCacheSourceReadsAndFillsTheFactorysCache() {
        val factory = media.cache.CacheSourceFactory()
        // Without a cache the factory cannot build a source and throws.
        assertThrows(NullPointerException::class.java) { factory.createDataSource() }
        val cache = Any()
        factory.cache = cache
        val readOnly = factory.createDataSource() as media.cache.CacheSource
        assertSame(cache, readOnly.cache)
        // With no upstream set, the source is read-only and has no settings.
        assertNull(readOnly.settings)
        factory.upstream = datasource.BasicSourceFactory()
        // Once an upstream is set, the source's settings share the factory's cache.
        assertSame(cache, (factory.createDataSource() as media.cache.CacheSource).settings!!.cache)
    }

    @Test
    fun combinedContextsDropAndReplaceByKey() {
        val a = A()
        val b = B()
        val both = CombinedCoroutineContext(b, a)
        // Removing one key from a pair leaves the other element itself, not a wrapping context.
        assertEquals(b, both.minusKey(A))
        assertEquals(a, both.minusKey(B))
        // Equality ignores the order the elements were combined in.
        assertEquals(both, CombinedCoroutineContext(a, b))
        val newer = A()
        val replaced = both + newer
        // Adding an element with a key already present replaces that element and keeps the rest.
        assertTrue(replaced[A] === newer && replaced[B] === b)
    }

    @Test
    fun aClientReportCountsEveryReasonAndCategoryAndTheCachedSenderWaitsForANetwork() {
        // The value holds one counter per reason and category pair, so its size is the product of
        // the two enum sizes.
        @Suppress("UNCHECKED_CAST")
        val counts = ServiceDispatcher(17).createValue() as Map<CounterKey, AtomicLong>
        assertEquals(DiscardReason.entries.size * DataCategory.entries.size, counts.size)
        counts.getValue(CounterKey(DiscardReason.NETWORK_ERROR.reason, DataCategory.Error.category)).addAndGet(2)
        // All counters start at zero, so adding 2 to one of them makes the total 2.
        assertEquals(2L, counts.values.sumOf { it.get() })
        // The map is read-only, so clearing it throws.
        assertThrows(UnsupportedOperationException::class.java) { (counts as MutableMap<CounterKey, AtomicLong>).clear() }

        val sent = AtomicLong()
        val offline = TelemetryOptions(connectionStatusProvider = ConnectionStatus.DISCONNECTED)
        val component = TelemetryComponent(app.factory.SenderFactory { _, _ -> CachedSender { sent.incrementAndGet() } })
        CallbackRunnable(component, 3, offline, EventHub()).run()
        // While disconnected, the cached sender is never called.
        assertEquals(0L, sent.get())
        val online = TelemetryComponent(app.factory.SenderFactory { _, _ -> CachedSender { sent.incrementAndGet() } })
        CallbackRunnable(online, 3, TelemetryOptions(connectionStatusProvider = ConnectionStatus.CONNECTED), EventHub()).run()
        // With a connection, the same setup sends exactly once.
        assertEquals(1L, sent.get())
    }

    @Test
    fun aPermissionResultReachesTheFragmentThatAskedForIt() {
        var got: Triple<Int, List<String>, List<Int>>? = null
        val registry = fragments.FragmentRegistryImpl()
        registry.fragmentStore.active["f1"] = object : fragments.Fragment() {
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
                got = Triple(requestCode, permissions.toList(), grantResults.toList())
            }
        }
        registry.launchedFragments.add(fragments.LaunchedFragment("f1", 4))
        // A LinkedHashMap keeps the permissions in the order they were asked for. Each grant
        // becomes 0 and each denial -1, matching Android's PERMISSION_GRANTED and
        // PERMISSION_DENIED.
        app.plugin.PluginHub(registry, 0).deliverPermissionResult(linkedMapOf("camera" to true, "microphone" to false))
        // The result goes to fragment "f1" with the request code 4 it was launched with.
        assertEquals(Triple(4, listOf("camera", "microphone"), listOf(0, -1)), got)
    }

    /**
     * A fake input whose position starts at the given byte and moves forward by each skip.
     */
    private class Input(private var at: Long) : SeekInput {
        override fun getPosition() = at
        override fun skip(bytes: Int) { at += bytes }
        override fun resetPeek() = Unit
    }

    @Test
    fun aSeekSearchNarrowsToTheTargetAndSubscribersGetValuesThroughTheirOperators() {
        val searcher = object : media.seek.TimestampSearcher {
            var finished = false
            override fun search(input: SeekInput, targetTime: Long) = SearchResult(0, targetTime, targetTime * 10)
            override fun onSeekFinished() { finished = true }
        }
        // Times 0..100 over bytes 0..1000: the first guess for 42 is byte 419.
        val seeker = object : SeekSearcher({ it }, searcher, 100, 0, 100, 0, 1000, 1) {}
        seeker.setSeekTarget(42)
        val target = TargetPosition()
        // Starting far from the first guess, the search asks for a reposition (1) to byte 419.
        assertEquals(1, seeker.handlePendingSeek(Input(300_000), target))
        assertEquals(419L, target.position)
        // Already at the guessed byte, the search answers 0 and tells the searcher that seeking
        // finished.
        assertEquals(0, seeker.handlePendingSeek(Input(419), target))
        assertTrue(searcher.finished)

        val stream = object : SeekSearcher() {}
        val got = mutableListOf<Any?>()
        val errors = mutableListOf<Throwable>()
        // The operator doubles each published value before subscribers see it.
        stream.addOperator { (it as Int) * 2 }
        SeekSearcher.subscribe(stream, { got.add(it) }, { errors.add(it) })
        SeekSearcher.subscribe(stream, { error("broken") }, { errors.add(it) })
        stream.publish(21)
        // The first subscriber gets 21 doubled, even though the other subscriber throws.
        assertEquals(listOf<Any?>(42), got)
        // The throwing subscriber's error reaches only its own error callback.
        assertEquals(listOf("broken"), errors.map { it.message })
        assertTrue((stream.secondary as List<*>).isEmpty())
    }

    @Test
    fun bufferLinesBillingTextsAndCrashReportsKeepTheirLibrariesFormats() {
        val source = Buffer().writeUtf8("ab\r\ncd\n")
        // The CRLF pair is dropped from the first line.
        assertEquals("ab", io.buffer.readLine(source, 3))
        assertEquals("cd", io.buffer.readLine(source, 2))
        // A known response code appends its code and text to the message.
        assertEquals("TapsellIabResult: Buy failed (response: 1:User Canceled)", app.iab.IabResult(1, "Buy failed").toString())
        // A blank message leaves only the code and its text.
        assertEquals("TapsellIabResult: 6:Error", app.iab.IabResult(6, " ").toString())
        // A null first argument is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { app.crash.CrashReport(null, RuntimeException(), null) }
    }

    @Test
    fun aCallbackBinderHandsTheResultToItsHandlerAndAStampWritesItsData() {
        var got: Pair<Int, Bundle?>? = null
        val stub = remote.CallbackStub { code, data -> got = code to data }
        // The parcel holds the interface token, the result code and a typed Bundle, rewound so the
        // stub reads it from the start.
        val data = Parcel.obtain().apply {
            writeInterfaceToken(remote.CallbackInterface.DESCRIPTOR)
            writeInt(7)
            writeTypedObject(Bundle().apply { putString("k", "v") }, 0)
            setDataPosition(0)
        }
        // The first call transaction passes the code and the Bundle to the handler.
        assertTrue(stub.transact(IBinder.FIRST_CALL_TRANSACTION, data, Parcel.obtain(), 0))
        assertEquals(7, got!!.first)
        assertEquals("v", got!!.second!!.getString("k"))
        val reply = Parcel.obtain()
        // The interface transaction writes the descriptor into the reply.
        assertTrue(stub.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0))
        reply.setDataPosition(0)
        assertEquals(remote.CallbackInterface.DESCRIPTOR, reply.readString())
        // A local query with the stub's own descriptor returns the stub itself.
        assertTrue(stub.queryLocalInterface(remote.CallbackInterface.DESCRIPTOR) === stub)

        var reads = 0
        val stamp = object : json.adapters.LazyMapJsonAdapter() {
            override fun getName() = "device"
            override fun getData(): Map<*, *> { reads++; return mapOf("os" to "android") }
        }
        val out = Buffer()
        repeat(2) { stamp.rawJson(Moshi.Builder().build(), com.squareup.moshi.JsonWriter.of(out)) }
        assertEquals("{\"os\":\"android\"}{\"os\":\"android\"}", out.readUtf8())
        // Writing twice gives the same JSON both times, but getData runs only once, so the data is
        // read on first use and then reused.
        assertEquals(1, reads)
    }
}
