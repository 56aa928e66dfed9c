/*
 * Drives a mediated ad request one network at a time. requestAd moves the first waiting entry of
 * the request's group into the requesting state, matches that network to a config in the stored
 * waterfall and asks the registered adapter to load ads. The RequestErrorListener built for that
 * attempt calls requestAd again when the failed network is still the selected one, so the group
 * advances entry by entry. The constructor subscribes to the tracker's fill and result events,
 * which remove and dispatch entries of pendingRequests.
 */
package app.mediation.request

import app.adapters.AdapterRegistry
import app.adapters.AvailableAdapter
import app.ads.MultiStepAction
import app.bridge.ConfigStore
import android.app.Activity
import app.state.ValueHolder
import subscriptions.Subscriptions
import app.logging.Logger
import app.mediation.AdType
import app.mediation.state.NetworkSelection
import app.mediation.state.RequestStateHolder
import app.mediation.state.RequestingState
import app.mediation.state.WaitingState
import app.privacy.PrivacyDefaults as DefaultPrivacy
import app.work.WorkerFactoryProvider
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.tapsell.mediation.ad.request.state.InvalidRequestStateError
import ir.tapsell.mediation.ad.waterfall.Waterfall
import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.sdk.l_2
import app.requests.BaseAdRequest

class AdRequester(
    val sdkContext: WorkerFactoryProvider?,
    val requestStateHolder: RequestStateHolder,
    val adapterProvider: AdapterRegistry,
    val networkInfoHelper: l_2,
    val userConsentCourier: ValueHolder<*>,
    val settings: ConfigStore?
) {

    /**
     * Keyed by request id. The two FillCallbacks subscribed in init remove an entry when its event
     * arrives, so each entry is dispatched at most once.
     */
    val pendingRequests = mutableMapOf<String, Any>()
    /**
     * requestAd throws InvalidRequestStateError when a network is chosen but no waterfall is
     * stored under the request id.
     */
    val waterfalls = mutableMapOf<String, Waterfall>()
    init {
        val tracker = requestStateHolder.tracker
        Subscriptions.subscribe(tracker.fillEvents, FillCallback(this, 0))
        val resultCallback = FillCallback(this, 1)
        Subscriptions.subscribe(tracker.resultEvents, resultCallback)
    }

    @Suppress("UNCHECKED_CAST")
    fun requestAd(idSource: ValueHolder<*>, callback: Activity) {
        val id = idSource.value as String
        requestStateHolder.states[id]
        val tracker =
            requestStateHolder.tracker
        val group = tracker.groups[id]
        // Only a group that exists and is not completed can yield a network; otherwise adNetwork
        // is null and the method does nothing further.
        val adNetwork =
            if (group != null && !group.completed) {
                // Entries are scanned in list order, so the first waiting entry is the next one
                // tried; once requesting, it is not picked again.
                val waiting = group.entries.firstOrNull { it.state is WaitingState }
                waiting?.let {
                    if (it.state is WaitingState) it.state =
                        RequestingState(DefaultPrivacy.current())
                }
                // Recording the network here lets RequestErrorListener tell whether an error came
                // from the network currently selected for this id.
                waiting?.adNetwork?.also { tracker.selectedNetworks[id] = it }
            } else {
                null
            }
        val selection =
            adNetwork?.let {
                NetworkSelection(
                    it,
                    listOf(id)
                )
            }
        if (selection != null) {
            val waterfall = waterfalls[id]
                ?: throw InvalidRequestStateError("No waterfall was found in memory for the on-going request.")
            val selectedNetwork = selection.adNetwork
            // A waterfall without a config for the selected network throws here, after the entry
            // was already set to requesting.
            val config = waterfall.d.find { it.a == selectedNetwork }
                ?: throw TapsellException("No config was available in waterfall for requested adNetwork")
            // A Native config gets a native request; any other config a plain request of its format.
            val nativeConfig = config as? AdNetworkAdConfig.Native
            val ids = selection.ids
            val request = if (nativeConfig == null) BaseAdRequest(ids, config.adType, config.b) else NativeAdRequest(ids, nativeConfig.b, nativeConfig.e, nativeConfig.f)
            val errorListener = RequestErrorListener(
                this,
                selection,
                config,
                idSource,
                callback,
                ids,
                config.d
            )
            val provider = this.adapterProvider
            val adType = request.adType as AdType
            val lookup = provider.lookup(selectedNetwork, adType)
            val found = lookup is AvailableAdapter
            val requestIds = request.ids as List<String>
            // Without an AvailableAdapter, each requested id is passed to the error listener with
            // the lookup's message instead of loading.
            if (found) {
                val logger = Logger
                val message = "Requesting an adNetwork for $adType ad"
                val details = arrayOf<Pair<String, Any?>>(
                    "AdNetwork" to selectedNetwork,
                    "Count" to requestIds.size,
                    "AdNetworkZone" to request.zoneId
                )
                logger.info(
                    "Request",
                    message,
                    *details
                )
                (lookup as AvailableAdapter).adapter.loadAds(request, callback, errorListener)
            } else {
                for (str in requestIds)
                    errorListener.d(str, lookup.message)
            }
            // Built and handed to SdkExecutors.c with config.c whether or not an adapter was
            // found.
            val delayedAction = MultiStepAction(
                this,
                7,
                idSource,
                callback
            )
            SdkExecutors.c(config.c, delayedAction)
        }
    }
    
}
