/*
 * Implements many unrelated callback interfaces in one class, where a constructor-supplied kind
 * and a captured target decide what each callback does. Each method casts target to the type its
 * branch expects and forwards its arguments to a library or bridge helper. A dispatcher is
 * therefore usable only through the interface whose branch matches its kind and target. The
 * onMessage paths register new instances with an instance manager and reply in the same success or
 * error list layout as the package's other handlers, while sendMessage decodes such lists coming
 * back. Other methods relay task completions, ad callbacks, caption payloads, track selection
 * factories and a messaging registration result.
 */
package app.bridge2

import android.content.Intent
import android.os.BaseBundle
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebStorage

import androidx.media3.common.TrackGroup
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil

import callbacks.SuccessAction
import captions.CaptionReader
import channels.MessageHandler
import channels.Reply
import checks.Checks
import com.adivery.sdk.AdConsumer
import com.adivery.sdk.AdEvents
import com.adivery.sdk.AdFetch
import com.adivery.sdk.AdLoad
import com.adivery.sdk.AdMappers
import com.adivery.sdk.AdMapping
import com.adivery.sdk.AdRequest
import com.adivery.sdk.AdRequestListener
import com.adivery.sdk.AdResultListener
import com.adivery.sdk.AdTransformer
import completion.CompletionRelay
import coroutines.BackgroundJob
import coroutines.DeferredValue
import credentials.ResultHandler
import extractors.SeiTrackReader
import extractors.UserDataTrackReader
import futures.FutureCompleter
import futures.FutureResolver
import media.SeiConsumer
import messaging.IntentWork
import messaging.WakefulIntents
import platform.ErrorFormatter
import platform.PlatformReply
import scheduling.TaskScheduler
import smartauth.SmartAuthErrors
import tasks.CompletionListener
import tasks.ExecutionFailure
import tasks.FailureListener
import tasks.SuccessListener
import tasks.TaskContinuation
import tasks.TaskHandle
import tasks.TaskState
import telemetry.LogLevel
import telemetry.MissingSessionCallback
import telemetry.SessionEvent
import telemetry.SessionHandler
import telemetry.SessionScope
import telemetry.TelemetryOptions
import views.ViewFilter
import work.WorkRunnable

import ir.metrix.internal.task.MetrixTask

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture

import okhttp3.Call
import okhttp3.EventListener
import okhttpcompat.Util

/**
 * One callback object serving many callback interfaces; [kind] selects the behaviour and [target] is the captured value.
 */
class PluginDispatcher(target: Any?, kind: Int) :
    MessageHandler, Reply, ViewFilter, MissingSessionCallback, EventListener.Factory, TaskContinuation,
    CompletionListener, FailureListener, SeiConsumer, FutureResolver,
    DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TrackInfo>,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory, SuccessListener, AdConsumer, AdTransformer {
    /**
     * Each method branches on this value, and a kind that a method does not list falls to its else
     * branch, so the target must have the type that branch casts to.
     */
    @JvmField
    val kind: Int = kind

    /**
     * Stored untyped and cast inside each method; nothing checks it for null, so a null target
     * throws at the cast for non-nullable types.
     */
    @JvmField
    val target: Any? = target

    /**
     * h0 and v1 are not used; this form keeps the session scope as target and fixes kind to 7.
     */
    constructor(target: SessionScope?, h0: SessionEvent?, v1: SessionHandler?) : this(target, 7)

    /**
     * The target must be an AdMapping; AdMappers.map does the actual conversion of o.
     */
    override fun transform(o: Any?): Any? {
        return AdMappers.map(target as AdMapping, o)
    }

    override fun attachCompleter(completer: FutureCompleter): Any? = when (kind) {
        // For kind 19 the completer is tied to the deferred job through a CompletionRelay, and a
        // label string is returned. All other kinds schedule the MetrixTask inside a WorkRunnable
        // and return Unit.
        19 -> {
            val job: BackgroundJob = target as DeferredValue
            job.invokeOnCompletion(CompletionRelay(completer, 3, job))
            "Deferred.asListenableFuture"
        }
        else -> {
            val task = target as MetrixTask
            TaskScheduler.execute(WorkRunnable(task, completer, 2))
            Unit
        }
    }

    /**
     * Track infos are built from the captured selector parameters, so every renderer sees the same
     * Parameters object.
     */
    override fun create(rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): List<DefaultTrackSelector.TrackInfo> {
        return DefaultTrackSelector.createTrackInfos(target as DefaultTrackSelector.Parameters, rendererIndex, group, formatSupport)
    }

    /**
     * Every adaptive selection request is delegated to the captured RandomTrackSelection.Factory.
     */
    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.createRandomSelection(target as RandomTrackSelection.Factory, definition)
    }

    @Throws(IOException::class)
    override fun then(task: TaskHandle): Any? {
        val state = task as TaskState
        // The completion flags, failure and result are read under the task's lock, so they form
        // one consistent snapshot.
        val result = synchronized(state.lock) {
            Checks.checkState("Task is not yet complete", state.isComplete)
            // Cancellation is checked before failure, so a canceled task raises
            // CancellationException even when a failure is also recorded.
            if (state.isCanceled) {
                throw CancellationException("Task is already canceled.")
            }
            // An IOException failure is rethrown with its own type so callers can catch it as I/O;
            // any other failure is wrapped in ExecutionFailure.
            if (IOException::class.java.isInstance(state.failure)) {
                throw IOException::class.java.cast(state.failure)
            }
            val failure = state.failure
            if (failure != null) {
                throw ExecutionFailure(failure)
            }
            state.result
        }
        // A missing result bundle is reported as SERVICE_NOT_AVAILABLE rather than as a null
        // return.
        val bundle: BaseBundle? = result as Bundle?
        if (bundle == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // Keys are checked in a fixed order: registration_id, then unregistered, then error; a
        // bundle holding both registration_id and error returns the registration id.
        val string = bundle.getString("registration_id")
        if (string != null) {
            return string
        }
        val string1 = bundle.getString("unregistered")
        if (string1 != null) {
            return string1
        }
        val string2 = bundle.getString("error")
        // An error of "RST" becomes INSTANCE_ID_RESET, and any other error text becomes the
        // IOException message.
        if ("RST" == string2) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (string2 != null) {
            throw IOException(string2)
        }
        // A bundle with none of the three keys is logged with a fresh Throwable for its stack
        // trace, then treated as SERVICE_NOT_AVAILABLE.
        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    override fun onSessionMissing() {
        ((target as SessionScope).options as TelemetryOptions).logger.log(LogLevel.INFO, "Session is null on scope.withSession")
    }

    override fun consume(data: ParsableByteArray, timeUs: Long) {
        when (kind) {
            // Kind 17 parses the payload as SEI into a SeiTrackReader's outputs; every other kind
            // parses it as user data into a UserDataTrackReader's outputs.
            17 -> CaptionReader.readSei(timeUs, data, (target as SeiTrackReader).outputs)
            else -> CaptionReader.readUserData(timeUs, data, (target as UserDataTrackReader).outputs)
        }
    }

    override fun onComplete(task: TaskHandle) {
        when (kind) {
            // Kind 14 completes the wakeful intent, and kind 15 completes the work's completion
            // with a null result.
            14 -> WakefulIntents.complete(target as Intent)
            15 -> (target as IntentWork).completion.trySetResult(null)
            else -> (target as ScheduledFuture<*>).cancel(false)
        }
    }

    /**
     * Decodes the Dart side's reply to a pigeon_newInstance call and reports the outcome to the
     * callback held by the target NewInstanceCallback.
     */
    override fun sendMessage(o: Any?) {
        when (kind) {
            1, 2, 4 -> {
                val returns = o is List<*>
                val b1 = (target as NewInstanceCallback).callback
                // The channel name is used both in the channel-error message and for error
                // reporting; for example kind 2 names "WebViewClient".
                val channel = when (kind) {
                    1 -> "WebView"
                    2 -> "WebViewClient"
                    else -> "WebViewPoint"
                }
                // A reply that is not a list means the channel could not be reached, so a
                // channel-error is reported with empty details.
                if (returns) {
                    val list = o as List<Any?>
                    // A list longer than one element is read as code, message and nullable
                    // details; a one-element list counts as success.
                    if (list.size > 1) {
                        val s1 = list[0] as String
                        val s2 = list[1] as String
                        val s3 = list[2] as String?
                        val exc = PigeonException(s1, s2, s3)
                        ErrorFormatter.reportFailure(exc, channel, b1)
                    } else {
                        b1(Result.success(Unit))
                    }
                } else {
                    ErrorFormatter.reportChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.$channel.pigeon_newInstance'.", "", channel, b1)
                }
            }
            else -> {
                // Every kind except 1, 2 and 4 lands here and uses the X509Certificate channel
                // name, with the same reply decoding.
                val returns = o is List<*>
                val b1X = (target as NewInstanceCallback).callback
                if (returns) {
                    val list = o as List<Any?>
                    if (list.size > 1) {
                        val s1 = list[0] as String
                        val s2 = list[1] as String
                        val s3 = list[2] as String?
                        val exc = PigeonException(s1, s2, s3)
                        ErrorFormatter.reportFailure(exc, "X509Certificate", b1X)
                    } else {
                        b1X(Result.success(Unit))
                    }
                } else {
                    ErrorFormatter.reportChannelError("channel-error", "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance'.", "", "X509Certificate", b1X)
                }
            }
        }
    }

    override fun onMessage(message: Any?, reply: PlatformReply) {
        when (kind) {
            // Kind 0 registers the process-wide WebStorage.getInstance() under the identifier, so
            // repeated calls register the same object under different identifiers.
            0 -> {
                val b = target as WebStorageBridge
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val bundle = try {
                    val api = b.pigeonRegistrar.instanceManager as PigeonInstanceManager
                    api.addDartCreatedInstance(identifier, WebStorage.getInstance())
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is PigeonException) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
                    }
                }
                reply.sendMessage(bundle)
            }
            else -> {
                // Every other kind registers a fresh ClientImpl built around the bridge.
                val b = target as ClientBridge
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val bundle = try {
                    val api = b.pigeonRegistrar.instanceManager as PigeonInstanceManager
                    api.addDartCreatedInstance(identifier, ClientImpl(b))
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is PigeonException) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
                    }
                }
                reply.sendMessage(bundle)
            }
        }
    }

    /**
     * The failure text is logged, then wrapped through SmartAuthErrors.wrapError and sent on the
     * HintRequest's reply.
     */
    override fun onFailure(e: Exception) {
        val text = "Failed to get phone number hint intent: " + e.message
        Log.e("Pinput/SmartAuth", text)
        val s = Result.failure<Any?>(Exception(text))
        val b = target as HintRequest
        val error = s.exceptionOrNull()
        val bridge = b.reply
        if (error != null) {
            bridge.sendMessage(SmartAuthErrors.wrapError(error))
        } else {
            bridge.sendMessage(listOf(null))
        }
    }

    override fun onSuccess(o: Any?) {
        val b = target
        when (kind) {
            // Kinds 9 to 12 hand the result to a ResultHandler; every other kind hands it to a
            // SuccessAction.
            9, 10, 11, 12 -> (b as ResultHandler).invoke(o)
            else -> (b as SuccessAction).invoke(o)
        }
    }

    override fun accept(o: Any?) {
        when (kind) {
            // Kind 25 delivers to a request listener, 27 to an event sink, 28 to a fetch result
            // listener, and every other kind to a load result listener.
            25 -> AdRequest.Callbacks.deliver(target as AdRequestListener, o)
            27 -> AdEvents.deliver(target as AdEventSink, o)
            28 -> AdFetch.Callbacks.deliver(target as AdResultListener, o)
            else -> AdLoad.Callbacks.deliver(target as AdResultListener, o)
        }
    }

    override fun create(call: Call): EventListener {
        // Every Call gets a listener built from the same captured EventListener.
        return Util.asFactoryListener(target as EventListener, call)
    }

    /**
     * Returns true at the first class in the target array that the view is an instance of; an
     * empty array always gives false.
     */
    override fun matches(view: View): Boolean {
        val classes = target as Array<Class<*>>
        for (c in classes) {
            if (c.isInstance(view)) {
                return true
            }
        }
        return false
    }
}
