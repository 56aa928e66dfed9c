/*
 * Runs one of many small deferred actions, chosen by taskId, against the single untyped target
 * given at construction, so one class can stand in for many zero-argument closures. invoke casts
 * target to the type its branch expects, and throws ClassCastException on a mismatch. Some
 * branches schedule or cancel work, and some build a value on demand, such as a system service, a
 * database helper, a JSON adapter or an id. Others register a listener with a component taken from
 * a provider and then replay the current state to it through an executor. Branches that produce no
 * value return Unit, and any taskId without a numbered branch falls to the Intent branch.
 */
package app.sdk.init

import app.ads.DispatchLambda
import app.analytics.UserGender
import app.config.SdkConfigResponse
import app.core.CommonUtils
import app.core.ComponentHolder
import app.core.ContextHolder
import app.bridge.ConfigStore
import app.bridge.TaskScheduler
import app.database.DatabaseOpenHelper
import app.database.DatabaseReference
import app.database.SqliteHelperFactory
import app.datastore.FileDataStore
import app.identity.AndroidIdProvider
import com.squareup.moshi.Types
import app.lifecycle.TaskRunner
import app.lifecycle.TaskTrigger
import app.state.ActionFunction
import app.logging.Logger
import app.state.FilterChain
import app.providers.DependencyProvider
import proxy.MediatorProxySelector
import app.referrer.ReferrerSource
import app.tasks.PeriodicTask
import app.tasks.ListenerNotifier
import com.google.android.gms.internal.measurement.SdkExecutors
import app.utils.LocationProvider
import app.timing.TimeUtils
import app.work.ValueFactory
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.gms.internal.measurement.n2
import ir.metrix.UserIdProvider_Provider
import ir.metrix.analytics.UserAttributesHolder_Provider
import ir.metrix.analytics.di.Session_Provider
import ir.metrix.analytics.SessionIdListener
import ir.metrix.analytics.messaging.User
import ir.metrix.analytics.o_2
import ir.metrix.analytics.p
import ir.metrix.attribution.AttributionManager_Provider
import ir.metrix.attribution.DeeplinkLauncher_Provider
import ir.metrix.attribution.DeeplinkLauncher
import metrixlog.MetrixLog
import subscriptions.Subscriptions
import ir.metrix.referrer.ReferrerData
import ir.metrix.referrer.cafebazaar.communicators.broadcast.ClientReceiver
import ir.tapsell.mediation.proxy.ProxyData
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda

/**
 * Lambda arity 0 matches the zero-argument function type; taskId alone picks the behaviour, so the
 * caller must pair each id with the right target type.
 */
class SdkTaskLambda(
    @JvmField val target: Any?,
    @JvmField val taskId: Int,
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Returns the branch's value, or Unit for branches that only act; a bad cast surfaces here as
     * ClassCastException.
     */
    override fun invoke(): Any? {
        return when (taskId) {
            0 -> {
                val holder = target as ComponentHolder
                val config = holder.secondary as ConfigStore
                // An absent key counts as enabled, so the periodic fetch is scheduled by default.
                val enabled = config.getBoolean("userIdUpdateEnabled", true)
                val scheduler = holder.primary as TaskScheduler
                if (enabled) {
                    val defaultInterval = TimeUnit.DAYS.toMillis(1L)
                    // The stored value is used only if it is a Long; anything else, or no entry,
                    // falls back to one day, i.e. 86,400,000 ms.
                    val storedInterval = config.values.get("userIdUpdateInterval") as? Long
                    val interval = TimeUtils.millis(storedInterval ?: defaultInterval)
                    scheduler.schedule(PeriodicTask(interval, 1))
                } else {
                    // Disabling cancels by task name, so a fetch scheduled on an earlier run stops
                    // as well.
                    scheduler.cancelTask("tapsell_user_id_fetch_task")
                }
                Unit
            }
            1 -> {
                val dispatcher = target as FilterChain
                // Replays the most recent value to onNext; when nothing has been emitted yet,
                // nothing is called.
                val value = dispatcher.lastValue
                if (value != null) {
                    dispatcher.callbacks.onNext.invoke(value)
                }
                Unit
            }
            2 -> {
                // The result of provide is returned as this lambda's value.
                DependencyProvider.provide((target as ComponentHolder).primary as DependencyProvider)
            }
            3 -> {
                // The path is removed while holding the shared lock, so threads adding or checking
                // active files see a consistent set; the key is the absolute path, so relative and
                // absolute forms of one file hit the same entry.
                val lock = FileDataStore.activeFilesLock
                val file = target as File
                synchronized(lock) {
                    FileDataStore.activeFiles.remove(file.absolutePath)
                }
                Unit
            }
            4 -> {
                val repository = target as MediatorProxySelector
                // Both fields are built from the same default list; proxyData keeps config's
                // result as is, while proxies turns each entry into an HTTP java.net.Proxy.
                repository.proxyData = repository.config.proxy(listOf(ProxyData("proxy.service.example", 43129)))
                repository.proxies = repository.config.proxy(listOf(ProxyData("proxy.service.example", 43129)))
                    .mapTo(ArrayList()) { data -> Proxy(Proxy.Type.HTTP, InetSocketAddress(data.host, data.port)) }
                // The proxied hosts are reloaded last, after the proxy lists.
                repository.proxiedHosts = repository.loadProxiedHosts()
                Unit
            }
            5 -> {
                (target as TaskRunner).runTask()
                Unit
            }
            6 -> {
                (target as TaskTrigger).trigger()
                Unit
            }
            7 -> {
                // The file comes from the wrapped lambda; check throws IllegalStateException on
                // any other extension, e.g. "settings.pb" has extension "pb" and fails, and the
                // absolute form is returned.
                val file = (target as DispatchLambda).invoke() as File
                check(file.extension == "preferences_pb") {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }
                file.absoluteFile
            }
            8 -> {
                val systemService = ((target as ir.tapsell.sdk.l_2).context as Context).getSystemService("connectivity")
                // The safe cast yields null when the service is missing or of another type.
                systemService as? ConnectivityManager
            }
            9 -> {
                // The application context is used here, not the holder's context directly.
                val systemService = ((target as ContextHolder).context as Context).applicationContext.getSystemService("phone")
                systemService as? TelephonyManager
            }
            10 -> {
                (target as ValueFactory).create()
            }
            11 -> {
                (target as ir.metrix.internal.MetrixMoshi).a<Any>(SdkConfigResponse::class.java)
            }
            12 -> {
                (target as ReferrerSource).load()
            }
            13 -> {
                SavedStateHandleSupport.e(target as ViewModelStoreOwner)
            }
            14 -> {
                val factory = target as SqliteHelperFactory
                val context = factory.context
                // The no-backup directory is used only when a name exists and the flag is set,
                // e.g. name "app.db" becomes the absolute path of noBackupFilesDir/app.db;
                // otherwise the name goes through unchanged, including null.
                val helper: SQLiteOpenHelper = if (factory.name != null && factory.useNoBackupDirectory) {
                    val databasePath = File(context.noBackupFilesDir, factory.name).absolutePath
                    DatabaseOpenHelper(context, databasePath, DatabaseReference(), factory.callback, factory.allowDataLossOnRecovery)
                } else {
                    DatabaseOpenHelper(context, factory.name, DatabaseReference(), factory.callback, factory.allowDataLossOnRecovery)
                }
                // Write-ahead logging is applied to the helper before it is returned, so callers
                // get it already configured.
                helper.setWriteAheadLoggingEnabled(factory.writeAheadLoggingEnabled)
                helper
            }
            15 -> {
                // The secure-settings ANDROID_ID string is passed to wrapId, and its result is
                // returned.
                CommonUtils.wrapId(
                    Settings.Secure.getString(
                        (target as AndroidIdProvider).context.contentResolver,
                        Settings.Secure.ANDROID_ID,
                    ),
                )
            }
            // Unlike as?, this cast returns null only for a null service and throws if a non-null
            // service has another type.
            16 -> {
                (target as LocationProvider).appContext.getSystemService("location") as LocationManager?
            }
            17 -> {
                // Same replay as taskId 1: the latest value goes to onNext only if one exists.
                val dispatcher = target as FilterChain
                val value = dispatcher.lastValue
                if (value != null) {
                    dispatcher.callbacks.onNext.invoke(value)
                }
                Unit
            }
            // Returns the store's current user cast to a nullable User.
            18 -> {
                (target as ir.metrix.analytics.UserStore).c.get() as User?
            }
            19 -> {
                // The gender update runs only when this call returns non-null and the attributes
                // holder is available.
                if (n2.a("Unable to set user gender") != null) {
                    val holder = UserAttributesHolder_Provider.get_2()
                    if (holder != null) {
                        val gender = target as UserGender
                        val user = holder.user
                        // The user is changed and a change is emitted only when the gender
                        // differs, so setting the same gender twice emits once.
                        if ((user.value as User).gender != gender) {
                            (user.value as User).gender = gender
                            holder.changes.emit(true)
                        }
                    }
                }
                Unit
            }
            20 -> {
                if (n2.a("Unable to set session id listener") != null) {
                    val session = Session_Provider.get_2()
                    if (session != null) {
                        val listener = target as SessionIdListener
                        // The listener is wrapped and appended to the tracker's list, so it stays
                        // registered for later updates as well as the immediate replay below.
                        val wrapper = o_2(listener)
                        val tracker = session.b
                        tracker.d.add(wrapper)
                        // Report the current session id right away when it is already known
                        if (!tracker.a) {
                            val sessionId = tracker.b
                            // The replay is handed to an executor rather than calling the listener
                            // inline.
                            SdkExecutors.v(DispatchLambda(listener, 13, sessionId))
                        }
                    }
                }
                Unit
            }
            21 -> {
                if (n2.a("Unable to set session number listener") != null) {
                    val session = Session_Provider.get_2()
                    if (session != null) {
                        val listener = target as ir.metrix.analytics.SessionNumberListener
                        val wrapper = p(listener)
                        val tracker = session.b
                        tracker.e.add(wrapper)
                        // Report the current session number right away when it is already known
                        if (!tracker.a) {
                            val sessionNumber = tracker.a()
                            // Like the session id replay, the current number is delivered through
                            // the executor with the listener.
                            SdkExecutors.v(ListenerNotifier(listener, sessionNumber, 1))
                        }
                    }
                }
                Unit
            }
            22 -> {
                if (n2.a("Setting attribution change listener failed") != null) {
                    val manager = AttributionManager_Provider.get_2()
                    if (manager != null) {
                        // A new listener replaces any earlier one; only the latest receives
                        // attribution updates.
                        manager.h = target as ir.metrix.attribution.AttributionListener
                        // The stored attribution is replayed only when this flag is set; otherwise
                        // the listener waits for a later update.
                        if (manager.f.get()) {
                            val listener = manager.h
                            if (listener != null) {
                                SdkExecutors.v(DispatchLambda(listener, 14, manager))
                            }
                        }
                    }
                }
                Unit
            }
            23 -> {
                if (n2.a("Setting attribution change listener failed") != null) {
                    val launcher = DeeplinkLauncher_Provider.get_2()
                    if (launcher != null) {
                        launcher.h = target as ir.metrix.attribution.DeeplinkListener
                        // A deeplink found earlier by the referrer scan in taskId 24 can be
                        // launched here once a listener is registered.
                        val pendingDeeplink = launcher.deeplink
                        if (pendingDeeplink != null) {
                            // The pending deeplink is launched only when the flag is false, the
                            // count is not positive and hasDeeplink is set.
                            if (!launcher.j.get() && launcher.f.b.a() <= 0 && launcher.hasDeeplink) {
                                launcher.open(pendingDeeplink)
                            }
                        }
                    }
                }
                Unit
            }
            24 -> {
                val launcher = target as DeeplinkLauncher
                // Every loaded referrer is examined; entries with no campaign data are skipped,
                // and each matching entry opens its own deeplink.
                for (referrer in launcher.c.load()) {
                    val campaignData = (referrer as ReferrerData).e ?: continue
                    val referrerData = Uri.decode(campaignData)
                    // Only decoded data containing the text is_deeplink=true is treated as a
                    // deeplink referrer.
                    if (referrerData != null && referrerData.contains("is_deeplink=true")) {
                        val encodedDeeplink = CommonUtils.getQueryParameter(referrerData, "metrix_deeplink")
                        val deepLinkUri = if (encodedDeeplink != null) {
                            // The parameter is URL-safe Base64, decoded to bytes, read as UTF-8
                            // and parsed as a Uri.
                            Uri.parse(String(Base64.decode(encodedDeeplink, Base64.URL_SAFE), Charsets.UTF_8))
                        } else {
                            null
                        }
                        if (deepLinkUri != null) {
                            // The deeplink and flag are stored before opening, so a listener
                            // registered later under taskId 23 can still find it.
                            launcher.deeplink = deepLinkUri
                            launcher.hasDeeplink = true
                            launcher.open(deepLinkUri)
                        } else {
                            // Without an embedded deeplink, resolve it from the server using the token
                            val tags = arrayOf("Deeplink")
                            try {
                                // The token is read from the decoded text, as the deeplink is.
                                val token = CommonUtils.getQueryParameter(referrerData, "metrix_token")
                                if (token != null) {
                                    val api = launcher.a
                                    val call = api.b.a(token)
                                    // The request is sent asynchronously; its result is handled by
                                    // the ActionFunction built with the launcher and 11.
                                    call.enqueue(ir.metrix.attribution.utils.ApiCallback(arrayOf(), ActionFunction(launcher, 11)))
                                }
                            } catch (e: Exception) {
                                // Any exception while reading the token or sending the request is
                                // logged with the Deeplink tag, and the loop goes on to the next
                                // referrer.
                                val entry = MetrixLog.logger.newErrorEntry()
                                entry.throwable = e
                                entry.withTags(*tags)
                                entry.log()
                            }
                        }
                    }
                }
                Unit
            }
            25 -> {
                if (n2.a("Setting userId listener failed") != null) {
                    val provider = UserIdProvider_Provider.get_2()
                    if (provider != null) {
                        val listener = target as ir.metrix.UserIdListener
                        // The forwarder subscribes to the provider's stream, and the listener
                        // receives user ids through it.
                        Subscriptions.subscribe(provider.f.c, ir.metrix.UserIdForwarder(listener, provider, 1))
                    }
                }
                Unit
            }
            // The value type is the boxed Long class, so the adapter targets Map<String,
            // java.lang.Long> as stored objects are.
            26 -> {
                (target as ir.metrix.internal.StateStorage).moshi.a<Any>(
                    Types.newParameterizedType(Map::class.java, String::class.java, Long::class.javaObjectType),
                )
            }
            27 -> {
                val client = target as ir.metrix.referrer.BazaarReferrerRequest
                // The callback runs only while no response bundle has been stored; once the Intent
                // branch sets it, this does nothing.
                if (client.c == null) {
                    client.b.invoke()
                }
                Unit
            }
            // Clears the connection's stored field.
            28 -> {
                (target as ir.metrix.referrer.BazaarServiceConnection).c = null
                Unit
            }
            else -> {
                // Each registered client is updated from the same intent; an intent with another
                // action leaves every client unchanged.
                for (client in ClientReceiver.a) {
                    val intent = target as Intent
                    if (intent.action == "com.farsitel.bazaar.referrer.get") {
                        // A missing response extra becomes an empty Bundle, so the field is still
                        // set, and taskId 27 then skips its callback for this client.
                        client.c = intent.getBundleExtra("response") ?: Bundle()
                        client.b.invoke()
                    }
                }
                Unit
            }
        }
    }
}
