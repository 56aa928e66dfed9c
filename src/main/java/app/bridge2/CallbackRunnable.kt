/*
 * Runs one of 24 unrelated deferred jobs chosen by an integer kind: kinds 0 through 22 each have a
 * branch, and any other value uses the last branch. The jobs include forwarding WebView client
 * callbacks over a Flutter pigeon channel, cancelling named work, sending cached telemetry,
 * finishing or starting work in a processor, settling task sources for Firebase plugin calls and
 * passing values to several media and SDK helpers. The constructors only fill the kind and the
 * three untyped slots target, argument and extra. run() casts each slot to the type its branch
 * expects, so a caller must pair the kind with matching slot contents or run() throws
 * ClassCastException. Instances share no state; every branch acts only on the objects stored in
 * its slots.
 */
package app.bridge2

import app.analytics.AnalyticsPlugin
import app.channel.IntentHandler
import app.channel.MessageChannel
import app.channel.PersistRunnable
import app.collections.ResultMap
import app.common.Failures
import app.common.WorkStarter
import app.compat.SyncGroups
import app.events.Event
import app.events.EventContext
import app.factory.SenderFactory
import app.firebase.FirebaseAppHandle
import app.firebasecore.CorePlugin
import app.firebasecore.InitializeAppResult
import app.functions.Producer
import app.futures.FutureHolder
import app.futures.ResultCompleter
import app.ids.WorkIds
import app.lists.Lists
import app.messaging.Messenger
import app.room.SqlQuery
import app.scheduling.EventScheduler
import app.store.EventStore
import app.tasks.CompletionSource
import app.tasks.TaskWaiter
import app.telemetry.CachedSender
import app.telemetry.ConnectionStatus
import app.telemetry.DataCategory
import app.telemetry.EventHub
import app.telemetry.LogLevel
import app.telemetry.SenderFactoryHolder
import app.telemetry.TelemetryComponent
import app.telemetry.TelemetryOptions
import app.upload.UploadBackend
import app.util.DeferredCall
import app.util.SurfaceCompat
import app.util.WorkCanceller
import app.video.SyncCallback
import app.video.SyncGroupHolder
import app.work.StartToken
import app.work.WorkController
import app.work.WorkProcessor
import app.work.WorkerRunner
import app.worklog.WorkExtras
import app.worklog.WorkLog

import android.app.Application
import android.content.Intent
import android.database.Cursor
import android.media.AudioTrack
import android.os.Handler
import android.view.AttachedSurfaceControl
import android.view.SurfaceView
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.media3.common.Format
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.KeyRequestInfo
import androidx.work.impl.WorkDatabase

import com.adivery.sdk.G0_2
import com.adivery.sdk.R0
import com.adivery.sdk.`l_2$a`
import com.adivery.sdk.v
import com.google.android.gms.internal.measurement.e0_2
import com.google.common.base.Preconditions
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry

import java.util.AbstractMap
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger

// Runs one of several deferred actions, chosen by [kind], on the stored target and arguments.
class CallbackRunnable : Runnable {
  /**
   * Selects the branch in run(); a value outside 0 to 22 goes to the messaging auto-init branch
   * rather than failing.
   */
  val kind: Int
  /**
   * Main receiver of the action; its required type differs per kind.
   */
  val target: Any?
  val argument: Any?
  val extra: Any?

  constructor(target: Any?, kind: Int, argument: Any?, extra: Any?) {
    this.kind = kind
    this.target = target
    this.argument = argument
    this.extra = extra
  }

  /**
   * Builds a kind-18 task: the flag is the cancellation check, the completer receives the
   * producer's value, and the producer supplies it.
   */
  constructor(cancelled: AtomicBoolean?, completer: ResultCompleter?, producer: Producer?) {
    kind = 18
    this.target = cancelled
    argument = completer
    extra = producer
  }

  /**
   * Builds a kind-16 task; the audio parameter is accepted but not stored.
   */
  constructor(
    scheduler: EventScheduler?,
    context: EventContext?,
    unused: androidx.media3.common.audio.e?,
    event: Event?
  ) {
    kind = 16
    this.target = scheduler
    argument = context
    extra = event
  }

  override fun run() {
    when (kind) {
      // Sends onReceivedClientCertRequest to the Dart side only while the client is still
      // registered in the instance manager; otherwise a missing-instance failure is built and
      // nothing is sent.
      0 -> {
        val callback = ReplyCallback(2)
        val client = target as WebViewClientImpl
        val api = client.api
        val view = argument as WebView
        val request = extra as ClientCertRequest
        val registrar = api.pigeonRegistrar
        if (!(registrar.instanceManager as InstanceManager).containsInstance(client)) {
          Failures.create(
            "missing-instance-error",
            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
            "",
          )
        } else {
          val codec = registrar.codec
          // The channel name must match the handler registered on the Dart side, and the list
          // order client, view, request is the order of the sent arguments.
          MessageChannel(
            registrar.binaryMessenger as Messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
            codec, null,
          ).send(Lists.of(client, view, request), ReplyHandler(callback, 26))
        }
        return
      }

      // Same pattern as kind 0, for the requestLoading callback with a WebResourceRequest in place
      // of the certificate request.
      1 -> {
        val callback = ReplyCallback(2)
        val client = target as WebViewClientImpl
        val api = client.api
        val webView = argument as WebView
        val request = extra as WebResourceRequest
        val registrar = api.pigeonRegistrar
        if (!(registrar.instanceManager as InstanceManager).containsInstance(client)) {
          Failures.create(
            "missing-instance-error",
            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
            "",
          )
        } else {
          val codec = registrar.codec
          MessageChannel(
            registrar.binaryMessenger as Messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null,
          ).send(Lists.of(client, webView, request), ReplyHandler(callback, 27))
        }
        return
      }

      // Cancels every work spec filed under the name in argument whose state is not 2, 3 or 5,
      // using the controller in extra.
      2 -> {
        val queries = (target as WorkDatabase).u()
        val query = SqlQuery.acquire(
          1,
          "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)",
        )
        // Binds the name to the query's single placeholder; the 1 passed to acquire is that
        // placeholder count.
        query.bindString(1, argument as String)
        val database = queries.database
        database.b()
        val cursor: Cursor = database.m(query)
        val list: ArrayList<String>
        // The IDs are copied into a list first, and the cursor and query are released in finally,
        // so both are released even if reading throws and before any cancellation starts.
        try {
          list = ArrayList(cursor.count)
          while (cursor.moveToNext()) {
            list.add(cursor.getString(0))
          }
        } finally {
          cursor.close()
          query.release()
        }
        // An empty result cancels nothing; each ID is cancelled separately, in the order the
        // cursor returned it.
        for (id in list) {
          WorkCanceller.cancel(extra as WorkController, id)
        }
        return
      }

      // Sends cached telemetry envelopes; the checks run in the order closed, no connection, rate
      // limit and missing sender, and each one that fires logs and returns without sending.
      3 -> {
        val options = argument as TelemetryOptions
        val component = target as TelemetryComponent
        val alreadyStarted: Boolean
        try {
          if ((component.closed as AtomicBoolean).get()) {
            options.logger.log(
              LogLevel.INFO,
              "SendCachedEnvelopeFireAndForgetIntegration, not trying to send after closing.",
            )
            return
          }
          // getAndSet returns false to only one run per component, so the connection status and
          // sender are set up on that run and reused by later ones.
          alreadyStarted = (component.started as AtomicBoolean).getAndSet(true)
        } catch (e: Throwable) {
          options.logger.logException(LogLevel.ERROR, "Failed trying to send cached events.", e)
          return
        }
        val hub = extra as EventHub
        try {
          if (!alreadyStarted) {
            component.connectionStatus = options.connectionStatusProvider
            component.sender = (component.senderFactory as SenderFactory).create(hub, options)
          }
          // A null status skips this check, so sending goes ahead when connectivity is unknown.
          if (component.connectionStatus != null && component.connectionStatus == ConnectionStatus.DISCONNECTED) {
            options.logger.log(LogLevel.INFO, "SendCachedEnvelopeFireAndForgetIntegration, no connection.")
            return
          }
          val rateLimiter = hub.rateLimiter()
          if (rateLimiter != null && rateLimiter.isLimited(DataCategory.All)) {
            options.logger.log(LogLevel.INFO, "SendCachedEnvelopeFireAndForgetIntegration, rate limiting active.")
            return
          }
          // The sender can still be null here if the factory returned null on the first run.
          val sender = component.sender as CachedSender?
          if (sender == null) {
            options.logger.log(LogLevel.ERROR, "SendFireAndForget factory is null.")
            return
          }
          sender.send()
          return
        } catch (e: Throwable) {
          options.logger.logException(LogLevel.ERROR, "Failed trying to send cached events.", e)
        }
        return
      }

      // The source is settled with null in finally, so it completes even when handle throws; that
      // exception then leaves run().
      4 -> {
        val intent = argument as Intent
        val taskCompletionSource = extra as CompletionSource
        val handler = target as IntentHandler
        try {
          handler.handle(intent)
        } finally {
          taskCompletionSource.setResult(null)
        }
        return
      }

      // Does nothing when the view has no attached root surface control. Otherwise it stores a new
      // sync group on the holder, adds the root to it, runs the frame action and applies a
      // transaction on the next draw.
      5 -> {
        val holder = target as SyncGroupHolder
        val rootSurfaceControl: AttachedSurfaceControl? = (argument as SurfaceView).rootSurfaceControl
        if (rootSurfaceControl != null) {
          val syncGroup = SyncGroups.create()
          holder.syncGroup = syncGroup
          // checkState throws IllegalStateException if adding the root to the group returns false,
          // so the frame action then never runs.
          Preconditions.checkState(syncGroup.add(rootSurfaceControl, SyncCallback(0)))
          (extra as FrameAction).run()
          SurfaceCompat.applyTransactionOnDraw(rootSurfaceControl, Transactions.create())
        }
        return
      }

      6 -> {
        // Kinds 6 through 15 only cast the three slots to the types shown and pass them to a
        // static helper; these casts are the types a caller must store.
        Util.c(
          target as ListenableFuture<Any?>,
          argument as SettableFuture<Any?>,
          extra as AsyncFunction<Any?, Any?>,
        )
        return
      }

      7 -> {
        Util.a(target as SettableFuture<Any?>, argument as Runnable, extra)
        return
      }

      8 -> {
        AudioRendererEventListener.EventDispatcher.i(
          target as AudioRendererEventListener.EventDispatcher,
          argument as Format, extra as DecoderReuseEvaluation,
        )
        return
      }

      9 -> {
        AudioTrackAudioOutput.a(target as AudioTrack, argument as Handler, extra as ListenerSet<Any?>)
        return
      }

      10 -> {
        DrmSessionEventListener.EventDispatcher.d(
          target as DrmSessionEventListener.EventDispatcher,
          argument as DrmSessionEventListener, extra as Exception,
        )
        return
      }

      11 -> {
        DrmSessionEventListener.EventDispatcher.f(
          target as DrmSessionEventListener.EventDispatcher,
          argument as DrmSessionEventListener, extra as KeyRequestInfo,
        )
        return
      }

      12 -> {
        R0.a(target as R0, argument as View, extra as View)
        return
      }

      13 -> {
        `l_2$a`.a(target as `l_2$a`, argument as G0_2, extra as CountDownLatch)
        return
      }

      14 -> {
        `l_2$a`.a(target as CountDownLatch, argument as ExecutorService, extra as `l_2$a`)
        return
      }

      15 -> {
        v.a(target as Application, argument as String, extra as v)
        return
      }

      // Looks up the backend by the context's name; when none is registered, only a warning is
      // logged and the event is dropped.
      16 -> {
        val context = argument as EventContext
        val transportName = context.backendName
        val event = extra as Event
        val instance = target as EventScheduler
        val logger: Logger = EventScheduler.LOGGER
        try {
          val transport = instance.backendRegistry.get(transportName)
          if (transport == null) {
            val message = "Transport backend '" + transportName + "' is not registered"
            logger.warning(message)
            IllegalArgumentException(message)
          } else {
            // The backend prepares the event, and a kind-5 PersistRunnable saves the context with
            // that payload inside the store's critical section.
            val encodedPayload = (transport as UploadBackend).prepare(event)
            val synchronizer = instance.synchronizer
            val persistTask = PersistRunnable(instance, 5, context, encodedPayload)
            (synchronizer as EventStore).runCriticalSection(persistTask)
          }
        } catch (e: Exception) {
          logger.warning("Error scheduling event " + e.message)
        }
        return
      }

      // When the flag is already set, the completer is left untouched; otherwise it is completed
      // with null after the call, or with whatever the call threw.
      17 -> {
        val completer = argument as ResultCompleter
        val call = extra as DeferredCall
        if (!(target as AtomicBoolean).get()) {
          try {
            call.invoke()
            completer.set(null)
          } catch (t: Throwable) {
            completer.setException(t)
          }
        }
        return
      }

      // Like kind 17, except the completer receives the producer's return value.
      18 -> {
        val completer = argument as ResultCompleter
        val producer = extra as Producer
        if (!(target as AtomicBoolean).get()) {
          try {
            completer.set(producer.invoke())
          } catch (t: Throwable) {
            completer.setException(t)
          }
        }
        return
      }

      // Waits on the worker's future for its reschedule flag; interruption or an execution failure
      // counts as needing a reschedule. For example, a future yielding false gives reschedule =
      // false, and one that throws gives true.
      19 -> {
        val jobImpl = target as WorkProcessor
        val jobParameters = argument as FutureHolder
        val workerParameters = extra as WorkerRunner
        var isRescheduleRequired: Boolean
        try {
          isRescheduleRequired = (jobParameters.future.get() as Boolean)
        } catch (e: InterruptedException) {
          isRescheduleRequired = true
        } catch (e: ExecutionException) {
          isRescheduleRequired = true
        }

        // Under the processor lock, the worker is removed only if the entry for this ID is this
        // same runner (identity check), so a different runner stored under the same ID stays.
        // Listeners are notified while the lock is held.
        synchronized(jobImpl.lock) {
          val identifier = WorkIds.generationalIdOf(workerParameters.workSpec)
          val workSpecId: String = identifier.workSpecId
          if (jobImpl.findWorker(workSpecId) === workerParameters) {
            jobImpl.removeWorker(workSpecId)
          }

          WorkLog.get().debug(
            WorkProcessor.TAG,
            WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + isRescheduleRequired,
          )

          for (executionListener in jobImpl.listeners) {
            executionListener.onExecuted(identifier, isRescheduleRequired)
          }
        }
        return
      }

      // Starts work for the token with the given extras, on the processor held by the starter.
      20 -> {
        ((target as WorkStarter).processor as WorkProcessor).startWork(
          argument as StartToken, extra as WorkExtras,
        )
        return
      }

      // Passes the string to the analytics measurement object, then completes the source with
      // null; any Exception fails the source instead.
      21 -> {
        val plugin = target as AnalyticsPlugin
        val value = argument as String
        val taskCompletionSource = extra as CompletionSource
        try {
          val firebaseAnalytics: FirebaseAnalytics = plugin.analytics
          val measurement = firebaseAnalytics.a
          measurement.a(e0_2(measurement, value))
          taskCompletionSource.setResult(null)
        } catch (e: Exception) {
          taskCompletionSource.setException(e)
        }
        return
      }

      // Builds an InitializeAppResult from the app's name, options, data-collection default and
      // plugin constants; any Exception, including the null checks below, fails the source.
      22 -> {
        val app = argument as FirebaseAppHandle
        val taskCompletionSource = extra as CompletionSource
        val appCache = CorePlugin.appCache
        try {
          // checkNotDeleted runs before reading the name and again before reading the options.
          app.checkNotDeleted()
          val name = app.name
          app.checkNotDeleted()
          val options = CorePlugin.toOptionsMessage(app.options)
          val dataCollectionEnabled = app.isDataCollectionDefaultEnabled()
          // The plugin constants come from TaskWaiter.await over the registry's task for this app
          // and are cast to a map.
          val pluginConstants = TaskWaiter.await(
            FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(app),
          ) as Map<*, *>?
          val result = InitializeAppResult()
          // Null name or null plugin constants throw IllegalStateException, which the catch below
          // turns into a failed source.
          if (name == null) {
            throw IllegalStateException("Nonnull field \"name\" is null.")
          }
          result.name = name
          result.options = options
          result.dataCollectionEnabled = dataCollectionEnabled
          if (pluginConstants == null) {
            throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
          }
          result.pluginConstants = pluginConstants
          taskCompletionSource.setResult(result)
        } catch (e: Exception) {
          taskCompletionSource.setException(e)
        }
        return
      }

      else -> {
        // Handles any kind not matched above: sets messaging auto-init from the map's "enabled"
        // entry.
        val arguments = argument as Map<*, *>
        val taskCompletionSource = extra as CompletionSource
        try {
          val firebaseMessaging = FirebaseMessaging.c()
          val enabled = arguments["enabled"]
          // A missing entry throws NullPointerException, and a non-Boolean value throws
          // ClassCastException on the next line; the catch fails the source in both cases.
          Objects.requireNonNull(enabled)
          firebaseMessaging.i(enabled as Boolean)
          val result: AbstractMap<Any?, Any?> = ResultMap(0)
          // The reported flag is read back after the set call, so the result holds the state that
          // is now stored.
          result["isAutoInitEnabled"] = firebaseMessaging.e.b()
          taskCompletionSource.setResult(result)
        } catch (exception: Exception) {
          taskCompletionSource.setException(exception)
        }
        return
      }
    }
  }
}
