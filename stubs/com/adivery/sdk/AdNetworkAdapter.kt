// Stand-in for the Adivery ad SDK's mediation types (Adivery is not on Maven Central), as its network adapters use them:
// the adapter base the core builds and initializes, the loaders, sessions and callbacks a load goes through, the SDK's
// future and its log. Only the members the Start.io adapter and the core call.
package com.adivery.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import org.json.JSONObject

/** A network's adapter: [name] and the class of the network's SDK, without which the adapter is not used. */
abstract class AdNetworkAdapter(private val name: String, private val sdkClassName: String) {
    private lateinit var config: JSONObject
    private lateinit var context: Context

    fun config(): JSONObject = config

    fun context(): Context = context

    fun networkName(): String = name

    /** Whether the network's SDK is in the app. */
    fun isAvailable(): Boolean = runCatching { Class.forName(sdkClassName) }.isSuccess

    internal fun attach(context: Context, config: JSONObject) {
        this.context = context
        this.config = config
    }

    abstract fun setDebugMode(enabled: Boolean)

    abstract fun initialize()

    abstract fun createRewardedLoader(): RewardedAdFactory

    abstract fun createFullpageLoader(): FullpageAdFactory

    /** Prepares a request for [placementId]: the future gives the network's factory, null for its default. */
    abstract fun requestAd(context: Context, adivery: AdiveryInstance, placementId: String, placementType: String, factory: AdNetworkConfig.AdNetworkFactory?, index: Int): AdFuture

    /** The key the placement's session is kept under. */
    abstract fun buildPlacementKey(placementId: String, network: AdNetworkConfig.AdNetworkInfo): String
}

class AdNetworkConfig {
    /** A network's own way of making its loaders. */
    interface AdNetworkFactory

    /** A network of the app: its [name], its adapter's class (none for Adivery's own ads), its settings and placements. */
    class AdNetworkInfo(val name: String, val adapterClass: String?, val config: JSONObject, val placements: List<String>)
}

/** A loaded ad. */
abstract class AdSession {
    abstract fun getNetworkName(): String

    abstract fun isReady(): Boolean

    /** Shows the ad; [onDismiss] runs when the user closes it. */
    abstract fun show(onDismiss: (() -> Unit)?)
}

/** What a full-page ad's load and show tell the core. */
abstract class FullpageCallback {
    abstract fun onAdLoaded(session: AdSession)
    abstract fun onAdLoadFailed(reason: String)
    abstract fun onAdShown()
    abstract fun onAdShowFailed(reason: String)
    abstract fun onAdClicked()
    abstract fun onAdClosed()
}

/** A rewarded ad's callback: a full-page one whose close tells whether the reward was earned. */
abstract class RewardedCallback : FullpageCallback() {
    abstract fun setRewardEnabled(enabled: Boolean)
}

interface FullpageAdFactory {
    fun load(context: Context, params: JSONObject, callback: FullpageCallback, loadTimeout: Long?)
}

interface RewardedAdFactory {
    fun load(context: Context, params: JSONObject, callback: RewardedCallback, loadTimeout: Long?)
}

/** A value supplied later; some suppliers also answer whether a view has the focus. */
fun interface S0_2 {
    fun get(): Any?

    fun isViewFocused(view: android.view.View): Boolean = view.hasFocus()
}

/** Takes a future's value. */
fun interface AdConsumer {
    fun accept(o: Any?)
}

/** A value computed later on the main thread, handed to each consumer. */
class AdFuture private constructor() {
    private var done = false
    private var value: Any? = null
    private val consumers = ArrayList<AdConsumer>()

    fun thenAccept(consumer: AdConsumer): AdFuture {
        if (done) consumer.accept(value) else consumers.add(consumer)
        return this
    }

    private fun complete(result: Any?) {
        value = result
        done = true
        consumers.forEach { it.accept(result) }
        consumers.clear()
    }

    companion object {
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun supplyAsync(supplier: S0_2): AdFuture = AdFuture().also { future -> main.post { future.complete(supplier.get()) } }
    }
}

/** The SDK's log: logcat when logging is on, and each listener's log callback, with no placement. */
object AdLog {
    @JvmStatic
    fun log(message: String) {
        if (Adivery.loggingEnabled) Log.i("Adivery", message)
        Adivery.listeners.forEach { it.log(null, message) }
    }
}
