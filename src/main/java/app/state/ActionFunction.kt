/*
 * Gathers many small callbacks into one function object, as a switch on a fixed integer. The
 * payload captured at construction holds the state each case needs, and the call argument is the
 * event that arrives later. Cases log failures, run stored tasks, register JSON adapters, send
 * session and user-attribute messages, parse deeplinks and store timestamps. Two cases write
 * buffered preference changes through one editor. All cases return Unit except kind 5, which
 * returns a measurement manager wrapper.
 */
package app.state

import N.N_2
import N.V_2
import N.Y_2
import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import androidx.privacysandbox.ads.adservices.measurement.MeasurementManagerImplCommon
import app.clock.TrustedClock
import app.json.AdapterBundle
import app.json.JsonRecord
import app.logging.LogAggregate
import app.logging.LogEntry
import app.logging.LogLevel
import app.logging.LogTag
import app.logging.Logger
import app.messaging.SendPriority
import proxy.MediatorProxySelector
import metrixlog.MetrixLog
import app.storage.TapsellStorage
import com.google.android.gms.internal.measurement.SdkExecutors
import app.timing.TimeUtils
import com.google.common.util.concurrent.ListenableFuture
import com.squareup.moshi.Moshi
import ir.metrix.analytics.SessionAnalytics
import ir.metrix.analytics.UserAttributeReporter
import ir.metrix.analytics.messaging.Session
import ir.metrix.attribution.AttributionTracker
import ir.metrix.attribution.DeeplinkLauncher
import ir.metrix.internal.BuildStage
import ir.metrix.internal.StateStorage
import ir.metrix.session.SessionSnapshot
import okhttp3.ResponseBody

/**
 * The kind must match the payload type its branch casts to, or the cast throws ClassCastException.
 * Any kind above 16 falls into the final storage-flush branch.
 */
internal class ActionFunction(private val payload: Any?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg0: Any?): Any? {
        when (kind) {
            0 -> {
                val arg: Throwable = arg0 as Throwable
                val logger = Logger
                val entry = LogEntry(logger, level = LogLevel.ERROR)
                // Each tag in the payload array is spread as a separate argument, so an empty
                // array logs the error with no tags.
                entry.withTags(*(payload as Array<LogTag>))
                entry.throwable = arg
                entry.log()
                return Unit
            }
            1 -> {
                val arg: ResponseBody = arg0 as ResponseBody
                (payload as () -> Any?).invoke()
                return Unit
            }
            2 -> {
                val arg: Throwable? = arg0 as Throwable?
                val store = payload as N_2
                // A null argument forwards nothing, but the close step below still runs.
                if (arg != null) {
                    store.h.C(Y_2(arg))
                }
                // Checking isInitialized first avoids reading value, which would create the lazy
                // object only to close it at once.
                if (store.j.isInitialized()) {
                    (store.j.value as V_2).close()
                }
                return Unit
            }
            3 -> {
                val aggregate = arg0 as LogAggregate
                aggregate.message = "Failure in proxy connection."
                aggregate.withData((payload as MediatorProxySelector).proxyData, "Proxy")
                val urls = ArrayList<Any>()
                // Collects the "Url" data of every aggregated entry in order; entries without one
                // are skipped and duplicate URLs are kept.
                for (entry in aggregate.entries) {
                    val url = entry.data["Url"]
                    if (url != null) {
                        urls.add(url)
                    }
                }
                aggregate.withData(urls, "Urls")
                return Unit
            }
            4 -> {
                val arg: Throwable = arg0 as Throwable
                Logger.error("Report", "Failure trying to send ad reports.", arg)
                (payload as () -> Any?).invoke()
                return Unit
            }
            5 -> {
                val arg: Context = arg0 as Context
                val context = payload as Context
                // The manager is obtained from the captured context, not from the context passed
                // in.
                val manager = MeasurementManager.get(context)
                return MeasurementManagerImplCommon(manager)
            }
            6 -> {
                val builder = arg0 as Moshi.Builder
                val adapters = payload as AdapterBundle
                // Both adapters go into the builder in this order, and Moshi consults adapters in
                // the order they were added, so the first wins for a type both handle.
                builder.add(adapters.firstAdapter)
                builder.add(adapters.secondAdapter)
                return Unit
            }
            7 -> {
                val record = arg0 as JsonRecord
                (payload as ArrayList<JsonRecord>).add(record)
                return Unit
            }
            8 -> {
                val arg: Throwable = arg0 as Throwable
                val entry = MetrixLog.logger.newErrorEntry()
                val tags = payload as Array<String>
                entry.withTags(*tags)
                entry.throwable = arg
                entry.log()
                return Unit
            }
            9 -> {
                val snapshot = arg0 as SessionSnapshot
                val sender = (payload as SessionAnalytics).sender
                val id = snapshot.id
                val flows = snapshot.flows
                // The flag defaults to true when absent. When it is false the snapshot is dropped
                // without being sent.
                if (sender.config.getBoolean("analyticsSDKEnabled", true)) {
                    val startTime = TimeUtils.millis(snapshot.startTime)
                    val number = snapshot.number
                    val session = Session(id, number, flows, startTime)
                    sender.postOffice.send(session, SendPriority.IMMEDIATE, false)
                }
                return Unit
            }
            10 -> {
                val arg: Boolean = arg0 as Boolean
                val logger = MetrixLog.logger
                logger.trace("User", "Sending a new User attributes message")
                val reporter = payload as UserAttributeReporter
                val lazyUser = reporter.user
                // The current user is persisted before any send, so it is stored even when
                // analytics is disabled.
                reporter.userStore.store(lazyUser.value)
                val user = lazyUser.value.copy()
                val sender = reporter.sender
                if (sender.config.getBoolean("analyticsSDKEnabled", true)) {
                    val entry = logger.newInfoEntry()
                    entry.message = "New user attribute received"
                    entry.withTags("User")
                    entry.withData(user, "Attributes")
                    entry.forced = true
                    entry.log()
                    sender.postOffice.send(user, SendPriority.WHENEVER, false)
                }
                val latest = lazyUser.value
                val map = LinkedHashMap<String, String>()
                // An empty customId counts as absent: "" adds no key, while "abc" adds
                // customId=abc.
                var customId = latest.customId
                if (customId != null) {
                    if (customId.length == 0) {
                        customId = null
                    }
                    if (customId != null) {
                        map["customId"] = customId
                    }
                }
                latest.firstName?.let { map["firstName"] = it }
                latest.lastName?.let { map["lastName"] = it }
                latest.phone?.let { map["phone"] = it }
                latest.hashedPhone?.let { map["hashedPhone"] = it }
                latest.email?.let { map["email"] = it }
                latest.hashedEmail?.let { map["hashedEmail"] = it }
                latest.country?.let { map["country"] = it }
                latest.city?.let { map["city"] = it }
                latest.region?.let { map["region"] = it }
                latest.locality?.let { map["locality"] = it }
                // Gender is stored under its enum name and birthday as its millisecond value in
                // decimal text.
                latest.gender?.let { map["gender"] = it.name }
                latest.birthday?.let { map["birthday"] = it.toMillis().toString() }
                latest.fcmToken?.let { map["fcmToken"] = it }
                // Custom attributes go in last, so a custom key such as "city" replaces the
                // built-in city value.
                map.putAll(latest.attributes)
                // Merging adds to the cache and overwrites matching keys; keys missing from this
                // map keep their old values.
                reporter.attributeCache.attributes.putAll(map)
                return Unit
            }
            11 -> {
                val location = arg0 as String
                val launcher = payload as DeeplinkLauncher
                val match = DeeplinkLauncher.LOCATION_PATTERN.find(location)
                val uri: Uri?
                if (match != null) {
                    val host = match.groupValues[1]
                    uri = Uri.parse(match.groupValues[2] + "://" + host)
                } else {
                    MetrixLog.logger.warn("Deeplink", "Invalid tracker location provided.", Pair("Location", location))
                    uri = null
                }
                if (uri != null) {
                    // The uri is recorded and flagged before open runs, so the state is set even
                    // if open fails.
                    launcher.deeplink = uri
                    launcher.hasDeeplink = true
                    launcher.open(uri)
                }
                return Unit
            }
            12 -> {
                val arg: String = arg0 as String
                // The string argument is ignored; only the current time is stored.
                val now = TimeUtils.now()
                val tracker = payload as AttributionTracker
                tracker.lastTimeStore.store(now)
                return Unit
            }
            13 -> {
                val arg: Boolean = arg0 as Boolean
                if (BuildStage.STABLE == BuildStage.DEVELOPMENT) {
                    val thread = Thread.currentThread()
                    val error = AssertionError("Expected code to be run in cpu thread but it wasn't")
                    SdkExecutors.d(app.ads.DispatchLambda(thread, 11, error))
                }
                val storage = payload as StateStorage
                val editor = storage.preferences.edit()
                // Cached entries are written first, then pending raw values, then removals. A key
                // that is both pending and removed therefore ends up removed.
                for (entry in storage.entries.values) {
                    entry.writeTo(editor)
                }
                val pending = storage.pendingValues
                for ((key, value) in pending) {
                    // Only String, Int, Long, Boolean and Float values are written; values of any
                    // other type are dropped when pending is cleared.
                    when (value) {
                        is String -> editor.putString(key, value)
                        is Int -> editor.putInt(key, value)
                        is Long -> editor.putLong(key, value)
                        is Boolean -> editor.putBoolean(key, value)
                        is Float -> editor.putFloat(key, value)
                    }
                }
                val removed = storage.removedKeys
                for (key in removed) {
                    editor.remove(key)
                }
                // apply() commits asynchronously. Pending values and removals are cleared only
                // after it has been queued, while cached entries stay and are rewritten on the
                // next flush.
                editor.apply()
                pending.clear()
                removed.clear()
                return Unit
            }
            14 -> {
                val arg: Throwable? = arg0 as Throwable?
                val future = (payload as ListenableFuture<*>)
                // Passing false lets a task that is already running finish; only a task that has
                // not started is stopped. The throwable is ignored.
                future.cancel(false)
                return Unit
            }
            15 -> {
                val client = arg0 as app.trustedtime.TrustedTimeClient
                (payload as TrustedClock).client = client
                Logger.debug("Clock", "Trusted-time client sets up successfully.")
                return Unit
            }
            16 -> {
                val arg: Boolean = arg0 as Boolean
                val task = (payload as () -> Any?)
                // The task runs whatever the Boolean value is.
                task.invoke()
                return Unit
            }
            else -> {
                val arg: Boolean = arg0 as Boolean
                val storage = payload as TapsellStorage
                // Same flush order and type rules as kind 13, applied to this storage's cache,
                // pending values and removed keys.
                val editor = storage.preferences.edit()
                for (entry in storage.cache.values) {
                    entry.writeTo(editor)
                }
                val pending = storage.pendingValues
                for ((key, value) in pending) {
                    when (value) {
                        is String -> editor.putString(key, value)
                        is Int -> editor.putInt(key, value)
                        is Long -> editor.putLong(key, value)
                        is Boolean -> editor.putBoolean(key, value)
                        is Float -> editor.putFloat(key, value)
                    }
                }
                val removed = storage.removedKeys
                for (key in removed) {
                    editor.remove(key)
                }
                editor.apply()
                pending.clear()
                removed.clear()
                return Unit
            }
        }
    }
}
