/*
 * Pairs an abstract font-creation base class with a companion of shared static helpers. Subclasses
 * supply typeface creation from family XML and font lists. The base class loads a font resource
 * into a typeface by way of a temporary file. The companion filters and splits log output, lazily
 * finds or starts a dedicated loader thread and caches its context class loader, and bridges
 * listenable futures into coroutines. It also validates arguments and index ranges, parses native
 * ad style maps and registers three asset manager message channels. Its mutable fields are
 * process-wide state seen by every caller.
 */
package app.sdk

import ads.AdState
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import androidx.core.R
import api.ApiError
import api.ResolvableApiError
import async.AsyncJob
import channel.ChannelState
import channel.MessageChannel
import com.google.common.base.Preconditions
import com.google.android.gms.common.api.Status
import com.google.common.util.concurrent.ListenableFuture
import common.CommonState
import concurrent.Futures
import dynamite.DynamiteThread
import fontres.FamilyResourceEntry
import fonts.FontInfo
import futures.ContinuationListener
import trustedtime.DirectExecutor
import com.google.common.util.concurrent.Uninterruptibles
import ir.tapsell.mediation.c_2
import kotlinx.coroutines.suspendCancellableCoroutine
import messaging.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import nativeads.AdStyle
import pigeon.PigeonRegistrar
import plugin.AssetManagerApi
import plugin.AssetManagerHandler
import app.bridge2.PluginDispatcher
import plugin.PigeonCodec
import provider.FontInfoProvider
import provider.FontProvider
import safeparcel.SafeParcelData
import settings.SettingsHolder
import store.StateStore
import tasks.TaskSource
import app.timing.Duration
import typeface.TypefaceFiles
import view.UnhandledKeyEventState
import view.ViewCompatFields
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException

/**
 * Subclasses decide how typefaces come from family XML and font arrays; createFromFontInfo and
 * createFromResourceFile carry base behaviour that subclasses may override.
 */
public abstract class SdkUtils {

    public constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    public constructor(value: Int)

    public abstract fun createFromFamilyXml(
        context: Context,
        family: FamilyResourceEntry,
        resources: Resources,
        style: Int
    ): Typeface?

    public abstract fun createFromFonts(context: Context, fonts: Array<FontInfo>, style: Int): Typeface?

    public open fun createFromFontInfo(context: Context, fonts: List<*>, style: Int): Typeface =
        throw IllegalStateException(
            "createFromFontInfoWithFallback must only be called on API 29+"
        )

    /**
     * Copies the resource with the given id into a temp file and loads the typeface from that
     * file's path; path and style are not read here. The temp file is deleted on every exit: a
     * RuntimeException becomes a null result, while any other Throwable is rethrown after the
     * delete.
     */
    public open fun createFromResourceFile(
        context: Context,
        resources: Resources,
        id: Int,
        path: String,
        style: Int
    ): Typeface? {
        // With no temp file available there is no typeface, and no resource is read.
        val tmpFile = TypefaceFiles.getTempFile(context) ?: return null

        val typeface: Typeface? = try {
            // A failed copy yields null, which still reaches the delete below.
            if (TypefaceFiles.copyToFile(tmpFile, resources, id)) {
                Typeface.createFromFile(tmpFile.path)
            } else {
                null
            }
        } catch (e: RuntimeException) {
            tmpFile.delete()
            return null
        } catch (e: Throwable) {
            tmpFile.delete()
            throw e
        }
        // Both the loaded path and the copy-failed path remove the temp file here.
        tmpFile.delete()
        return typeface
    }

    /**
     * Defaults for subclasses that do not override them: no provider and a style of -1.
     */
    public open val fontProvider: FontProvider? = null

    public open val defaultStyle: Int = -1

    public abstract val kClass: kotlin.jvm.internal.ClassReference

    public abstract val familyName: String

    public abstract val fontInfoProvider: FontInfoProvider

    public open val eventSink: Duration? = null

    companion object {
        /** [value], which must be set, else IllegalArgumentException([message]) (Sentry's Objects.requireNonNull). */
        @JvmStatic
        fun <T> requireNonNull(value: T?, message: String): T = requireNotNull(value) { message }

        /**
         * Filled by getDynamiteClassLoader under the SdkUtils class lock; once non-null, later
         * calls return it without touching threads again.
         */
        @JvmField
        var dynamiteClassLoader: ClassLoader? = null

        @JvmField
        var dynamiteThread: Thread? = null

        @JvmField
        var flag: Boolean = false

        @JvmField
        var method: Method? = null

        @JvmField
        var commonState: CommonState? = null

        @JvmField
        var channelState: ChannelState? = null

        @JvmField
        var adState: AdState? = null

        @JvmField
        var mediation: c_2? = null

        /**
         * Together with logLevel this gates priorities below WARN in log; WARN and ERROR ignore
         * both settings.
         */
        @JvmField
        var debugLogging: Boolean = false

        @JvmField
        var logLevel: Int = Log.DEBUG

        @JvmField
        var stateStore: StateStore? = null

        @JvmField
        var settingsHolder: SettingsHolder? = null

        @JvmStatic
        fun errorWithTag(tag: String, message: String?) {
            log(false, Log.ERROR, formatTag(tag), message, null)
        }

        /**
         * The empty tag argument makes the written tag the bare prefix.
         */
        @JvmStatic
        fun errorWithThrowable(message: String?, throwable: Throwable?) {
            log(false, Log.ERROR, formatTag(""), message, throwable)
        }

        @JvmStatic
        fun log(silent: Boolean, priority: Int, tag: String?, message: String?, throwable: Throwable?) {
            // Messages at WARN or above always pass; lower priorities need debugLogging on, silent
            // false and logLevel at or below the priority. A null message is never written at any
            // priority.
            if ((priority >= Log.WARN || debugLogging && !silent && logLevel <= priority) && message != null) {
                // Long messages are written in chunks of 1000 characters.
                var chunk = 0
                // The loop runs length / 1000 + 1 times, so a 2500-character message is written as
                // the parts [0,1000), [1000,2000) and [2000,2500), and an empty message as one
                // empty part.
                while (chunk <= message.length / 1000) {
                    val start = chunk * 1000
                    chunk++
                    val part = message.substring(start, Math.min(chunk * 1000, message.length))
                    // Priorities outside the five standard levels match no branch and write
                    // nothing.
                    when (priority) {
                        Log.VERBOSE -> Log.v(tag, part, throwable)
                        Log.DEBUG -> Log.d(tag, part, throwable)
                        Log.INFO -> Log.i(tag, part, throwable)
                        Log.WARN -> Log.w(tag, part, throwable)
                        Log.ERROR -> Log.e(tag, part, throwable)
                    }
                }
            }
        }

        /**
         * error, warn and their tag and throwable variants all pass silent false at WARN or ERROR,
         * so they print whenever the message is non-null.
         */
        @JvmStatic
        fun error(message: String?) {
            log(false, Log.ERROR, formatTag(""), message, null)
        }

        @JvmStatic
        fun warn(message: String?) {
            log(false, Log.WARN, formatTag(""), message, null)
        }

        @JvmStatic
        fun warnWithTag(tag: String, message: String?) {
            log(false, Log.WARN, formatTag(tag), message, null)
        }

        @JvmStatic
        fun formatTag(tag: String): String {
            // Tags longer than 15 characters keep only their first 14, so a 16-character tag
            // becomes the prefix plus 14 characters, while a 15-character tag is kept whole.
            if (tag.length > 15) {
                return "TAP_SDK_" + tag.substring(0, 14)
            }
            return "TAP_SDK_" + tag
        }

        @JvmStatic
        fun getDynamiteClassLoader(): ClassLoader? = synchronized(SdkUtils::class.java) {
            if (dynamiteClassLoader == null) {
                var thread = dynamiteThread
                var loader: ClassLoader? = null
                // Only the first call, or a call after an earlier search left no thread, walks the
                // thread groups; afterwards the cached thread is reused.
                if (thread == null) {
                    val threadGroup = Looper.getMainLooper().thread.threadGroup
                    if (threadGroup != null) {
                        // Locking Void::class.java serializes this group and thread search with
                        // any other code that locks the same class object.
                        synchronized(Void::class.java) {
                            try {
                                val activeGroupCount = threadGroup.activeGroupCount()
                                val groups = arrayOfNulls<ThreadGroup>(activeGroupCount)
                                threadGroup.enumerate(groups)
                                var group: ThreadGroup? = null
                                // Reuses a group named dynamiteLoader under the main thread's
                                // group, creating one only when none is found.
                                for (index in 0 until activeGroupCount) {
                                    val candidate = groups[index]!!
                                    if ("dynamiteLoader" == candidate.name) {
                                        group = candidate
                                        break
                                    }
                                }
                                if (group == null) {
                                    group = ThreadGroup(threadGroup, "dynamiteLoader")
                                }
                                val activeCount = group.activeCount()
                                val threads = arrayOfNulls<Thread>(activeCount)
                                group.enumerate(threads)
                                for (index in 0 until activeCount) {
                                    val candidate = threads[index]!!
                                    if ("GmsDynamite" == candidate.name) {
                                        thread = candidate
                                        break
                                    }
                                }
                                // A newly created loader thread starts with a null context class
                                // loader, so the read below gives null until something sets one on
                                // that thread.
                                if (thread == null) {
                                    val created = DynamiteThread(group, "GmsDynamite")
                                    thread = created
                                    created.contextClassLoader = null
                                    created.start()
                                }
                            } catch (e: SecurityException) {
                                Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.message)
                            }
                        }
                    }
                    dynamiteThread = thread
                }
                val loaderThread = thread
                if (loaderThread != null) {
                    // The loader is read while holding the thread's own monitor.
                    synchronized(loaderThread) {
                        try {
                            loader = loaderThread.contextClassLoader
                        } catch (e: SecurityException) {
                            Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e.message)
                        }
                    }
                }
                // A null loader is stored as null, so the next call repeats the read on the cached
                // thread.
                dynamiteClassLoader = loader
            }
            dynamiteClassLoader
        }

        @JvmStatic
        fun toFuture(job: AsyncJob): ListenableFuture<Any?> = Futures.future(PluginDispatcher(job, 19))

        /**
         * A finished future's value is returned at once; otherwise the coroutine suspends until a
         * ContinuationListener, run on the direct executor, resumes it.
         */
        @JvmStatic
        suspend fun await(future: ListenableFuture<*>): Any? {
            try {
                if (future.isDone) {
                    return Uninterruptibles.getUninterruptibly(future)
                }
            } catch (e: ExecutionException) {
                // The caller sees the future's own failure instead of the ExecutionException
                // wrapper.
                throw e.cause!!
            }
            return suspendCancellableCoroutine<Any?> { continuation ->
                future.addListener(ContinuationListener(future, continuation, 0), DirectExecutor.INSTANCE)
                // Cancelling the coroutine cancels the future with mayInterruptIfRunning false, so
                // a running task is not interrupted.
                continuation.invokeOnCancellation { future.cancel(false) }
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2 through 36 inclusive; 1 and 37 both throw.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        @JvmStatic
        fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
            // Bounds are checked before order, so (5, 3, size 2) reports IndexOutOfBoundsException
            // rather than the order error; fromIndex equal to toIndex is a valid empty range.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
            }
        }

        @JvmStatic
        fun getParcelableExtra(intent: Intent, name: String?, creator: Parcelable.Creator<*>?): SafeParcelData? {
            // A missing extra returns null before the creator is checked.
            val bytes = intent.getByteArrayExtra(name) ?: return null
            // A null creator throws NullPointerException here.
            Preconditions.checkNotNull(creator)
            val parcel = Parcel.obtain()

            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end of the data, so it is reset to 0 before
            // the creator reads.
            parcel.setDataPosition(0)

            // The creator's result must be a SafeParcelData, otherwise the cast throws.
            val read = creator!!.createFromParcel(parcel) as SafeParcelData
            parcel.recycle()

            return read
        }

        @JvmStatic
        fun dispatchUnhandledKeyEventBeforeCallback(view: View, event: KeyEvent): Boolean {
            // Static fields are read for their class initialization.
            val viewField = ViewCompatFields.field
            // From API 28 (P) onward nothing is tracked here and the result is false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                val viewsWithListeners = UnhandledKeyEventState.viewsWithListeners
                var manager = view.getTag(R.id.tag_unhandled_key_event_manager) as UnhandledKeyEventState?
                var reference: Reference<*>? = null
                // Per-view state lives in a view tag and is created empty on first use.
                if (manager == null) {
                    manager = UnhandledKeyEventState()
                    manager.viewsContainingListeners = null
                    manager.capturedKeys = null
                    manager.lastDispatchedPreViewKeyEvent = null
                    view.setTag(R.id.tag_unhandled_key_event_manager, manager)
                }
                val lastEvent = manager.lastDispatchedPreViewKeyEvent
                // The same event object seen again, compared by identity through the weak
                // reference, skips tracking and returns false.
                if (lastEvent == null || lastEvent.get() !== event) {
                    manager.lastDispatchedPreViewKeyEvent = WeakReference(event)
                    if (manager.capturedKeys == null) {
                        manager.capturedKeys = SparseArray()
                    }
                    val capturedKeys = manager.capturedKeys!!
                    // On key up, the captured entry for that key code is taken and removed, so a
                    // later event for that key no longer finds it.
                    if (event.action == KeyEvent.ACTION_UP) {
                        val indexOfKey = capturedKeys.indexOfKey(event.keyCode)
                        if (indexOfKey >= 0) {
                            reference = capturedKeys.valueAt(indexOfKey) as WeakReference<*>
                            capturedKeys.removeAt(indexOfKey)
                        }
                    }
                    // Other actions look up the captured entry without removing it.
                    if (reference == null) {
                        reference = capturedKeys.get(event.keyCode) as WeakReference<*>?
                    }
                    // A captured entry for this key code leads to true, even when its weak view
                    // reference has been cleared.
                    if (reference != null) {
                        val target = reference.get() as View?
                        if (target != null && target.isAttachedToWindow) {
                            val listeners = target.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<*>?
                            if (listeners != null) {
                                val last = listeners.size - 1
                                if (last >= 0) {
                                    listeners[last]!!
                                    throw ClassCastException()
                                }
                            }
                        }
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun charsEqual(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            // Identical characters match whatever ignoreCase says.
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // Uppercase forms are compared first, then the lowercase of those uppercase forms, so
            // characters whose uppercase forms differ but whose lowercase forms agree still match.
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond ||
                Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        /**
         * Two nulls are equal through the identity test; null against non-null is false without
         * calling equals.
         */
        @JvmStatic
        fun objectsEqual(a: Any?, b: Any?): Boolean = a === b || a != null && a == b

        @JvmStatic
        fun findBestInfo(fonts: Array<FontInfo>, style: Int): FontInfo? {
            // Bit 1 of style asks for bold (weight 700, else 400) and bit 2 for italic.
            val weight = if ((style and 1) == 0) 400 else 700
            val italic = (style and 2) != 0
            var best: FontInfo? = null
            var bestScore = Int.MAX_VALUE
            for (font in fonts) {
                // Each weight unit off costs 2 and an italic mismatch costs 1, so weight
                // dominates: for style 3, an upright 700 font scores 1 and an italic 600 font
                // scores 200.
                val score = Math.abs(font.weight - weight) * 2 + (if (font.italic == italic) 0 else 1)
                // Only a strictly lower score replaces the current best, so ties keep the earliest
                // font; an empty array returns null.
                if (best == null || bestScore > score) {
                    best = font
                    bestScore = score
                }
            }
            return best
        }

        @JvmStatic
        fun parseNativeAdStyle(map: Map<*, *>): AdStyle {
            // The five colors are required and throw IllegalArgumentException when missing; the
            // other four may be absent.
            val backgroundColor = requireInt("backgroundColor", map)
            val titleColor = requireInt("titleColor", map)
            val bodyColor = requireInt("bodyColor", map)
            val ctaBackgroundColor = requireInt("ctaBackgroundColor", map)
            val ctaTextColor = requireInt("ctaTextColor", map)
            // Any Number type is accepted and converted; a value of another type counts as absent.
            val sponsoredLabelColor = (map["sponsoredLabelColor"] as? Number)?.toInt()
            val borderColor = (map["borderColor"] as? Number)?.toInt()
            // cornerRadius falls back to 12 when absent, while ctaCornerRadius stays null.
            val cornerRadius = (map["cornerRadius"] as? Number)?.toFloat() ?: 12.0F
            val ctaCornerRadius = (map["ctaCornerRadius"] as? Number)?.toFloat()
            return AdStyle(
                backgroundColor,
                titleColor,
                bodyColor,
                ctaBackgroundColor,
                ctaTextColor,
                sponsoredLabelColor,
                borderColor,
                cornerRadius,
                ctaCornerRadius
            )
        }

        @JvmStatic
        fun requireInt(key: String, map: Map<*, *>): Int {
            // A key that is missing or holds a non-number throws with the key in the message, for
            // example Missing style.titleColor.
            return (map[key] as? Number)?.toInt() ?: throw IllegalArgumentException("Missing style.$key")
        }

        /**
         * A char passes if either the Java whitespace test or the Unicode space-char test accepts
         * it, so a no-break space also counts.
         */
        @JvmStatic
        fun isAllWhitespace(char: Char): Boolean = Character.isWhitespace(char) || Character.isSpaceChar(char)

        @JvmStatic
        fun interleave(first: String, second: String): String {
            val difference = first.length - second.length
            // first must be as long as second or exactly one character longer; anything else
            // throws.
            if (difference < 0 || difference > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val builder = StringBuilder(first.length + second.length)
            // Characters alternate starting with first: "abc" and "de" give "adbec".
            for (index in 0 until first.length) {
                builder.append(first[index])
                if (second.length > index) {
                    builder.append(second[index])
                }
            }
            return builder.toString()
        }

        /**
         * Only Int and Long convert; other numeric types such as Short or Double give null.
         */
        @JvmStatic
        fun toLongOrNull(obj: Any?): Long? = when (obj) {
            is Int -> obj.toLong()
            is Long -> obj
            else -> null
        }

        @JvmStatic
        fun requireArgument(value: Any?, message: String?) {
            if (value == null) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun setResultOrApiException(status: Status, result: Any?, source: TaskSource) {
            // Status codes of 0 or below complete the task with the result; positive codes fail
            // it.
            if (status.statusCode <= 0) {
                source.setResult(result)
                return
            }
            // A status that carries a resolution fails with ResolvableApiError, otherwise with
            // ApiError.
            source.setException(if (status.resolution != null) ResolvableApiError(status) else ApiError(status))
        }

        @JvmStatic
        fun setUpAssetManager(binaryMessenger: BinaryMessenger, api: AssetManagerApi?) {
            val registrar: PigeonRegistrar? = api?.registrar
            // Uses the registrar's codec when the api has one, else a PigeonCodec built with 0;
            // all three channels share it.
            val codec: MessageCodec<Any> = if (registrar != null) registrar.getCodec() else PigeonCodec(0)

            // Each channel gets an AssetManagerHandler whose number (0, 1 or 2) pairs with that
            // channel's name; a null api clears all three handlers.
            val instanceChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.instance",
                codec,
                null
            )
            if (api != null) {
                instanceChannel.setMessageHandler(AssetManagerHandler(api, 0))
            } else {
                instanceChannel.setMessageHandler(null)
            }
            val listChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.list",
                codec,
                null
            )
            if (api != null) {
                listChannel.setMessageHandler(AssetManagerHandler(api, 1))
            } else {
                listChannel.setMessageHandler(null)
            }
            val pathChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.getAssetFilePathByName",
                codec,
                null
            )
            // The early return skips the clearing below once the handler is set.
            if (api != null) {
                pathChannel.setMessageHandler(AssetManagerHandler(api, 2))
                return
            }
            pathChannel.setMessageHandler(null)
        }
    }
}
