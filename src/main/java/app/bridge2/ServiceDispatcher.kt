/*
 * Implements many single-method callback interfaces in one class, and the constructor's type
 * number chooses what each method does. handleWebViewEvent and dispatchWithReply handle messages
 * on the Flutter pigeon WebView channels: the first reads replies to WebViewClient callbacks, the
 * second answers calls coming from Dart. createComponent, get and createValue build a component,
 * an ad network adapter factory or a fresh value for the type given. The remaining methods ignore
 * type and behave the same on every instance. The code keeps no state beyond type, so an instance
 * can be shared between callers and threads.
 */
package app.bridge2

import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.webkit.WebViewClient

import androidx.media3.common.DebugViewProvider
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet

import codec.StringCodec
import collections.Lists
import com.adivery.sdk.S0_2
import com.adivery.sdk.networks.admob.AdMobAdapter
import com.adivery.sdk.networks.charboost.ChartboostAdapter
import com.adivery.sdk.networks.ironsource.ISNetwork
import com.adivery.sdk.networks.mbridge.MBridgeAdapter
import com.adivery.sdk.networks.startio.StartIOAdapter
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import core.ComponentContainer
import counters.CounterKey
import counters.DropReason
import hooks.Hook
import http.Request
import http.ResponseHandler
import ids.ByteGenerator
import ids.HexEncoder
import ids.IdSource
import ids.RandomSource
import inject.ComponentFactory
import inject.Key
import mapping.MappedValue
import mapping.ValueMapper
import messaging.MessageHandler
import messaging.MessageReply
import metrics.EventCategory
import metrics.MetricsHolder
import metrics.ValueProvider
import metrics.ValueSource
import platform.AgentPublisher
import platform.VersionEntry
import platform.VersionRegistry
import shared.Builders
import shared.Reply
import shared.Results
import util.FallbackFactory

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Methods that switch on type use their else branch for any number they do not list. For example,
 * get() with type 99 returns the Start.io default factory, and createValue() with type 3 returns
 * FallbackFactory.create().
 */
class ServiceDispatcher(val type: Int) : MessageHandler, MessageReply, ValueMapper, Hook, ComponentFactory,
    ValueSource, ValueProvider, IdSource, S0_2, ResponseHandler, DebugViewProvider, ListenerSet.Event<Any> {

    /**
     * source is discarded; only type is kept.
     */
    constructor(source: Any?, type: Int) : this(type)

    /**
     * Type picks the channel named in the connection error: 0 onPageFinished, 1
     * onReceivedHttpAuthRequest, 2 onFormResubmission, 3 onReceivedSslError, 4 onScaleChanged, and
     * any other type doUpdateVisitedHistory. Apart from that name, the six branches are identical.
     */
    override fun handleWebViewEvent(message: Any?) {
        when (type) {
            0 -> {
                if (message is List<*>) {
                    // A list of more than one element is read as the error form of code, message
                    // and details at indexes 0 to 2, so that form needs three elements. A list of
                    // zero or one element counts as success.
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Results.failure(PigeonError(code, errorMessage, details))
                        ClientState.flag
                    } else {
                        ClientState.flag
                    }
                } else {
                    // A message that is not a list means the channel gave no reply; this is
                    // reported with code channel-error and empty details.
                    Builders.buildError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageFinished'.", "")
                    ClientState.flag
                }
            }
            1 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Results.failure(PigeonError(code, errorMessage, details))
                        ClientState.flag
                    } else {
                        ClientState.flag
                    }
                } else {
                    Builders.buildError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest'.", "")
                    ClientState.flag
                }
            }
            2 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Results.failure(PigeonError(code, errorMessage, details))
                        ClientState.flag
                    } else {
                        ClientState.flag
                    }
                } else {
                    Builders.buildError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission'.", "")
                    ClientState.flag
                }
            }
            3 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Results.failure(PigeonError(code, errorMessage, details))
                        ClientState.flag
                    } else {
                        ClientState.flag
                    }
                } else {
                    Builders.buildError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError'.", "")
                    ClientState.flag
                }
            }
            4 -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Results.failure(PigeonError(code, errorMessage, details))
                        ClientState.flag
                    } else {
                        ClientState.flag
                    }
                } else {
                    Builders.buildError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged'.", "")
                    ClientState.flag
                }
            }
            else -> {
                if (message is List<*>) {
                    if (message.size > 1) {
                        val code = message[0] as String
                        val errorMessage = message[1] as String
                        val details = message[2] as String?
                        Results.failure(PigeonError(code, errorMessage, details))
                        ClientState.flag
                    } else {
                        ClientState.flag
                    }
                } else {
                    Builders.buildError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory'.", "")
                    ClientState.flag
                }
            }
        }
    }

    /**
     * Answers a call from Dart through reply: a one-element list on success, or a three-element
     * list of code, message and details on failure.
     */
    override fun dispatchWithReply(message: Any?, reply: Reply) {
        when (type) {
            6 -> {
                // These casts run before the try, so a message of the wrong shape throws out of
                // this method instead of being encoded into the reply.
                val listMessage = message as List<*>
                val pigeon_instanceArg = listMessage[0] as WebViewClient
                val valueArg = listMessage[1] as Boolean
                var wrapped: List<*>? = null
                try {
                    // Only a ClientState holds returnValue. Any other WebViewClient is rejected
                    // with an exception, which the catch below turns into an error reply.
                    if (pigeon_instanceArg !is ClientState) {
                        throw IllegalStateException("This WebViewClient doesn't support setting the returnValueForShouldOverrideUrlLoading.")
                    }
                    pigeon_instanceArg.returnValue = valueArg
                    wrapped = Lists.ofOne(null)
                } catch (exception: Throwable) {
                    // A PigeonError keeps its own code, message and details. Any other throwable
                    // is described by its simple class name, its toString and a string that joins
                    // its cause with its stack trace.
                    if (exception is PigeonError) {
                        wrapped = Lists.ofArray(
                            arrayOf<Any?>(
                                exception.code,
                                exception.message,
                                exception.details
                            )
                        )
                    } else wrapped = Lists.ofArray(
                        arrayOf(
                            exception::class.java.simpleName,
                            exception.toString(),
                            Builders.joinParts(
                                "Cause: ",
                                exception.cause,
                                ", Stacktrace: ",
                                Log.getStackTraceString(exception)
                            )
                        )
                    )
                }
                // Sent after the try and catch, so the caller receives the success list or the
                // error list, whichever was built.
                reply.sendMessage(wrapped)
            }
            else -> {
                var wrapped: List<*>? = null
                val stringArg = (message as List<*>)[0] as String
                try {
                    // The first list element is decoded, and the result goes back as the only
                    // element of the reply list.
                    wrapped = Lists.ofOne(StringCodec.decode(stringArg))
                } catch (exception: Throwable) {
                    if (exception is PigeonError) {
                        wrapped = Lists.ofArray(
                            arrayOf<Any?>(
                                exception.code,
                                exception.message,
                                exception.details
                            )
                        )
                    } else wrapped = Lists.ofArray(
                        arrayOf(
                            exception::class.java.simpleName,
                            exception.toString(),
                            Builders.joinParts(
                                "Cause: ",
                                exception.cause,
                                ", Stacktrace: ",
                                Log.getStackTraceString(exception)
                            )
                        )
                    )
                }
                reply.sendMessage(wrapped)
            }
        }
    }

    /**
     * Type 12 delegates to the Firebase Installations registrar. Any other type gathers every
     * VersionEntry registered in the container and pairs them with the process-wide
     * VersionRegistry.
     */
    override fun createComponent(container: ComponentContainer): Any? {
        return when (type) {
            12 -> FirebaseInstallationsRegistrar.a(container)
            else -> {
                val versionEntries = container.getAll(Key.of(VersionEntry::class.java))
                // Lazily create the shared registry with double-checked locking
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        // Read again under the lock because another thread may have created the
                        // registry between the first check and entering the monitor; without this
                        // second check two registries could be created.
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                // Every publisher built after the registry exists receives that same instance.
                AgentPublisher(versionEntries, registry)
            }
        }
    }


    override fun getDebugPreviewSurfaceView(width: Int, height: Int): SurfaceView? {
        return DebugViewProvider.h(width, height)
    }

    override fun empty(): Any? {
        return null
    }

    override fun isViewFocused(view: View): Boolean {
        return view.hasFocus()
    }

    override fun noop() {
    }

    /**
     * Type 21 answers 403 for any request, whatever it contains; every other type answers -1.
     */
    override fun getStatusCode(request: Request): Any {
        return when (type) {
            21 -> 403
            else -> -1
        }
    }

    /**
     * Chooses an adapter factory by type: 18 AdMob, 19 Chartboost, 20 IronSource, 24 MBridge.
     */
    override fun get(): Any? {
        return when (type) {
            18 -> AdMobAdapter.o()
            19 -> ChartboostAdapter.o()
            20 -> ISNetwork.q()
            24 -> MBridgeAdapter.q()
            else -> StartIOAdapter.getDefaultFactory()
        }
    }

    override fun invoke(o: Any) {
        // The argument must be a Player.Listener, otherwise the cast throws ClassCastException.
        with(o as Player.Listener) {
            onRenderedFirstFrame()
        }
    }

    override fun createValue(): Any? {
        return when (type) {
            // A new MetricsHolder is built on every call; nothing is cached.
            15 -> MetricsHolder()
            16 -> {
                // 64 random bits with the version nibble set, rendered as 16 characters
                val secureRandom = RandomSource.generator.get() as ByteGenerator
                // Eight bytes supply exactly the 64 bits that are packed into lsb below.
                val data = ByteArray(8)
                secureRandom.nextBytes(data)
                // Infix and and or bind left to right, so this reads (b and 15) or 64: the low
                // nibble is kept and the high nibble becomes 4. For example, 0xA7 becomes 0x07 and
                // then 0x47.
                data[6] = (data[6].toInt() and 15 or 64).toByte()
                var lsb = 0L
                // Packs the bytes big-endian, so data[0] ends up in the top 8 bits. The mask stops
                // sign extension: byte -1 adds 255 rather than setting all 64 bits.
                for (i in 0..7) lsb = lsb shl 8 or (data[i].toLong() and 255L)
                val sb = CharArray(16)
                // HexEncoder fills all 16 slots from lsb, and the array is then turned into the
                // returned String.
                HexEncoder.encode(sb, lsb)
                String(sb)
            }
            17 -> {
                // Holds one zeroed counter for each pair of DropReason and EventCategory. For
                // example, 3 reasons and 4 categories give 12 keys.
                val m = ConcurrentHashMap<CounterKey, AtomicLong>()
                val cur = DropReason.entries
                val src = EventCategory.entries
                for (curv in cur) for (srcv in src) m[CounterKey(curv.reason, srcv.category)] = AtomicLong(0L)
                // The wrapper fixes the set of keys, so callers can only change counts through the
                // AtomicLong values. A put for any key throws UnsupportedOperationException.
                Collections.unmodifiableMap<CounterKey, AtomicLong>(m)
            }
            else -> FallbackFactory.create()
        }
    }

    /**
     * Returns its argument unchanged.
     */
    override fun passThrough(value: MappedValue): MappedValue {
        return value
    }
}
