// Stand-in for the Metrix analytics SDK's module wiring (Metrix is not on Maven Central): what its Core, Messaging,
// Analytics, Attribution and Referrer modules register as the process starts, and what each starts: the message
// dispatcher over the API client, the session tracker on the activity lifecycle, the crash handler (MultiStepAction
// 4), the attribution fetch once the server has given a user id, and the stores' install referrers, whose deeplink
// SdkTaskLambda 24 opens.
package metrixinit

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import app.ads.DispatchLambda
import app.ads.MultiStepAction
import app.messaging.MessageBatch
import app.messaging.MessageDispatcher
import app.messaging.SendPriorityHolder
import app.referrer.ReferrerServiceClient
import app.referrer.ReferrerSource
import app.sdk.init.SdkTaskLambda
import app.state.ActionFunction
import app.state.ProgressTracker
import app.timing.Duration
import app.timing.ValueAdapter
import com.google.android.gms.internal.measurement.SdkExecutors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import core.CoreComponent
import courier.NetworkCourier
import devicehelpers.CommonDeviceInfoHelper
import devicehelpers.DeviceIdHelper
import deviceinfo.DeviceInfoHelper
import ir.metrix.UserConfiguration
import ir.metrix.UserIdProvider
import ir.metrix.analytics.SessionAnalytics
import ir.metrix.analytics.UserAttributeReporter
import ir.metrix.analytics.UserStore
import ir.metrix.attribution.AttributionData
import ir.metrix.attribution.AttributionStatus
import ir.metrix.attribution.AttributionTracker
import ir.metrix.attribution.DeeplinkApi
import ir.metrix.attribution.DeeplinkLauncher
import ir.metrix.attribution.AttributionManager
import ir.metrix.UserIdHolder
import ir.metrix.internal.CoreLifecycle_Provider
import ir.metrix.internal.MetrixComponents
import ir.metrix.internal.StateStorage
import ir.metrix.internal.MetrixConfig
import ir.metrix.internal.MetrixMoshi
import ir.metrix.internal.init.Initializer
import ir.metrix.internal.messaging.message.Message
import ir.metrix.internal.messaging.message.MessageStore
import ir.metrix.lifecycle.ActivityLifecycleDispatcher
import ir.metrix.lifecycle.ActivityLifecycleListener
import ir.metrix.messaging.MessageSender
import ir.metrix.referrer.ReferrerData
import ir.metrix.referrer.cafebazaar.communicators.broadcast.ClientReceiver
import ir.metrix.referrer.BazaarServiceConnection
import ir.metrix.referrer.GooglePlayReferrerSource
import ir.metrix.referrer.StoreReferrerSource
import ir.metrix.referrer.MyketServiceConnection
import json.adapters.StampRegistry
import metrix.network.MetrixApiClient
import metrix.stamp.ConfigStampProvider
import metrix.stamp.DeviceStampProvider
import metrixcore.MessagingComponent
import reporting.ReferrerLambda
import scheduling.TaskScheduler
import subscriptions.Subscriptions
import java.util.concurrent.TimeUnit

/**
 * Builds the SDK's objects at start-up, registers each with MetrixComponents by its class, and
 * wires them together: queued messages emit a send request to the dispatcher, the session tracker
 * gets the stored session number and activity callbacks, and uncaught exceptions go to
 * MultiStepAction kind 4 along with the previous handler. Each user id from the holder's
 * subscription starts an attribution request, and the answer fills the attribution manager. After
 * initialization, Google Play, Bazaar (a bound service, else a broadcast with a timeout) and Myket
 * are asked for install referrers, with SdkTaskLambda 24 on the launcher as the completion step.
 * Messages are written with their type and message id first, and reading one throws.
 */
object MetrixModules {
    /** How long a store's referrer broadcast is waited for. */
    @JvmField
    var referrerTimeout = Duration(10, TimeUnit.SECONDS)

    fun register(context: Context, initializer: Initializer) {
        val moshi = MetrixMoshi(Moshi.Builder().add(MessageJson).addLast(KotlinJsonAdapterFactory()).build())
        val config = MetrixConfig().apply { load(context) }
        val storage = StateStorage(context, moshi)
        val messageStore = MessageStore()
        val sender = MessageSender(config, messageStore)
        val userIdHolder = UserIdHolder()
        val apiClient = MetrixApiClient(moshi)
        val session = SessionAnalytics(sender)
        val displayHelper = CommonDeviceInfoHelper(context)
        val attribution = AttributionManager()
        val attributionTracker = AttributionTracker()
        val referrers = ReferrerSource()
        val launcher = DeeplinkLauncher(context, DeeplinkApi(apiClient.apiService), referrers, session)
        val dispatcher = MessageDispatcher(
            messageStore, StampRegistry(listOf(DeviceStampProvider.INSTANCE, ConfigStampProvider.INSTANCE)),
            NetworkCourier(apiClient), userIdHolder, ir.metrix.Authentication(), CoreLifecycle_Provider.get_2(), TaskScheduler(context),
            config, moshi,
        )
        listOf(
            CoreComponent(context), MessagingComponent(sender), UserAttributeReporter(sender, UserStore()), session,
            UserIdProvider(userIdHolder), storage, displayHelper, DeviceInfoHelper(context, displayHelper),
            DeviceIdHelper(context), UserConfiguration(), attribution, attributionTracker, launcher, dispatcher,
        ).forEach { MetrixComponents.register(it.javaClass, it) }
        messageStore.onQueued = { dispatcher.requestTrigger.emit(SendPriorityHolder(it)) }

        // Sessions, and the activity-created fan-out (MultiStepAction 5)
        val application = context as Application
        session.b.number = storage.preferences.getInt("session_number", 0)
        session.b.store = storage
        application.registerActivityLifecycleCallbacks(session.b)
        application.registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher().apply {
            listeners.add(object : ActivityLifecycleListener {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { session.b.created(activity) }
            })
        })

        // Crashes
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error -> MultiStepAction(error, 4, thread, previous).invoke() }

        // The attribution of each user id the server gives
        Subscriptions.subscribe(userIdHolder.c, arrayOf("Attribution")) { userId ->
            apiClient.apiService.attribution(userId).enqueue(ir.metrix.attribution.utils.ApiCallback(arrayOf("Attribution")) { body ->
                ActionFunction(attributionTracker, 12).invoke(userId)
                val status = (body["attributionStatus"] as String?)?.let { name -> AttributionStatus.values().find { it.name == name } }
                attribution.i.set(AttributionData(
                    body["acquisitionAd"] as String?, body["acquisitionAdSet"] as String?, body["acquisitionCampaign"] as String?,
                    body["acquisitionSource"] as String?, body["acquisitionSubId"] as String?, status,
                ))
                attribution.f.set(true)
                attribution.h?.let { SdkExecutors.v(DispatchLambda(it, 14, attribution)) }
            })
        }

        initializer.postInitSteps.add { readReferrers(it, referrers) { SdkTaskLambda(launcher, 24).invoke() } }
    }

    /** Asks Google Play, Bazaar and Myket for the install referrer; [onComplete] runs once all three answered. */
    private fun readReferrers(context: Context, referrers: ReferrerSource, onComplete: () -> Unit) {
        val progress = ProgressTracker(3) { SdkExecutors.d(onComplete) }
        val done = { step: Int ->
            { data: ReferrerData? ->
                if (data != null) referrers.captured.add(data)
                SdkExecutors.d(ReferrerLambda(progress, step, 0))
            }
        }
        val play = GooglePlayReferrerSource(lazy { ReferrerServiceClient(context) }, done(0))
        play.e.value.startConnection(play)

        val bazaarDone = done(1)
        lateinit var bazaar: BazaarServiceConnection
        bazaar = BazaarServiceConnection {
            val service = bazaar.c
            if (service != null) bazaarDone(storeReferrer("BAZAAR", service.referrer(context.packageName)))
            else askBazaarByBroadcast(context, bazaarDone)
        }
        if (!bind(context, "com.farsitel.bazaar.referrer.BIND", "com.farsitel.bazaar", bazaar)) askBazaarByBroadcast(context, bazaarDone)

        val myketSource = StoreReferrerSource(done(2))
        val myket = MyketServiceConnection(context, MyketServiceConnection.Listener(myketSource))
        if (!bind(context, "ir.mservices.market.InstallReferrerService.BIND", "ir.mservices.market", myket)) myketSource.c()
    }

    private fun bind(context: Context, action: String, store: String, connection: ServiceConnection) = try {
        context.bindService(Intent(action).setPackage(store), connection, Context.BIND_AUTO_CREATE)
    } catch (e: SecurityException) {
        false
    }

    /** Bazaar's broadcast path: the answer comes to ClientReceiver, or nothing before [referrerTimeout] (SdkTaskLambda 27). */
    private fun askBazaarByBroadcast(context: Context, done: (ReferrerData?) -> Unit) {
        lateinit var request: ir.metrix.referrer.BazaarReferrerRequest
        request = ir.metrix.referrer.BazaarReferrerRequest {
            ClientReceiver.a.remove(request)
            done(request.c?.let { storeReferrer("BAZAAR", it) })
        }
        ClientReceiver.a.add(request)
        context.sendBroadcast(
            Intent("com.farsitel.bazaar.referrer.request").setPackage("com.farsitel.bazaar").putExtra("package_name", context.packageName)
        )
        SdkExecutors.c(referrerTimeout, SdkTaskLambda(request, 27))
    }

    private fun storeReferrer(store: String, bundle: Bundle?): ReferrerData? {
        val referrer = bundle?.getString("install_referrer") ?: return null
        return ReferrerData(
            true, store, Duration(bundle.getLong("install_begin_timestamp_seconds"), TimeUnit.SECONDS),
            Duration(bundle.getLong("referrer_click_timestamp_seconds"), TimeUnit.SECONDS), referrer,
        )
    }

    /** The Metrix JSON of a parcel (ValueAdapter) and of a message: its type and message id, then its own fields. */
    private object MessageJson : JsonAdapter.Factory {
        override fun create(type: java.lang.reflect.Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
            val raw = Types.getRawType(type)
            if (MessageBatch::class.java.isAssignableFrom(raw)) return ValueAdapter(moshi)
            if (raw != Message::class.java) return null
            return object : JsonAdapter<Message>() {
                override fun fromJson(reader: JsonReader): Message? = throw UnsupportedOperationException("Messages are only written")

                override fun toJson(writer: JsonWriter, value: Message?) {
                    if (value == null) return run { writer.nullValue() }
                    writer.beginObject().name("type").value(value.a).name("messageId").value(value.b)
                    @Suppress("UNCHECKED_CAST")
                    val fields = moshi.adapter<Any>(value.javaClass).toJsonValue(value) as Map<String, Any?>
                    val any = moshi.adapter(Any::class.java)
                    fields.forEach { (name, field) -> writer.name(name); any.toJson(writer, field) }
                    writer.endObject()
                }
            }
        }
    }
}
