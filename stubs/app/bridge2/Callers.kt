// Stand-ins for the callers' types PluginDispatcher names in its own package: smart_auth's phone-number hint
// request (a Flutter plugin; not served here), Adivery's ad event sink, the Metrix provider's lazy value, and the
// legacy ad SDK's listener call on a listener that may have been cleared.
package app.bridge2

import ir.tapsell.sdk.TapsellAd
import ir.tapsell.sdk.TapsellAdRequestListener

/** A phone-number hint request: where its Pigeon answer goes. */
class HintRequest(@JvmField val reply: channels.Reply)

/** Adivery's Flutter plugin event sink: the events it got. */
class AdEventSink {
    @JvmField val events = ArrayList<Any?>()
}

/** Builds the Metrix provider's value on first use (kind 6: the default service provider). */
class LazyValueLambda(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = services.ServiceProvider()
}

/** Hands a full ad to the listener, when one is still set. */
fun TapsellAdRequestListener?.onAdAvailable(ad: TapsellAd) {
    this?.onAdAvailable(ad.toString())
}
