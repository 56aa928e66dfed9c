package mediation

import app.adapters.AdapterRegistry
import app.bridge.ConfigStore
import app.mediation.WaterfallRepository
import app.mediation.request.AdRequester
import app.mediation.state.RequestStateHolder
import app.mediation.AdType
import app.nativeads.bridge.AdRequestState
import app.nativeads.bridge.BannerAdLoader
import app.nativeads.bridge.BannerAdapter
import app.nativeads.bridge.FullScreenAdLoader
import app.nativeads.bridge.NativeAdLoader
import app.nativeads.bridge.PreRollAdLoader
import app.nativeads.bridge.PreRollAdapter
import app.nativeads.bridge.NativeBannerProvider
import app.nativeads.bridge.NativeVideoProvider
import app.runtime.ActionLambda
import com.google.android.gms.internal.measurement.SdkExecutors
import holder.CoreHolder
import lifecycle.LifecycleState
import subscriptions.Subscriptions
import app.state.ValueHolder
import consenthandling.ConsentManager
import ir.tapsell.sdk.l_2
import lifecycle.LifecycleNotifier

/**
 * The SDK's native-ad request service (also named NativeAdRequester): the app status
 * ([statusStore]), the activity tracker ([session]), the waterfalls ([dispatcher]), the requests'
 * state, the ad networks' [adapters] and the waterfall driver ([adRequester]).
 */
class AdRequestManager(
    val dispatcher: WaterfallRepository,
    val stateManager: RequestStateHolder,
    val session: LifecycleNotifier,
    val service: l_2,
    val consentManager: ConsentManager,
    val statusStore: ConfigStore,
) {
    val adapters = AdapterRegistry().also {
        // The legacy ad network is the one adapter this app bundles; its native loader serves NATIVE,
        // the others its full-screen, banner and pre-roll ads.
        val lifecycle = Subscriptions.lifecycleState ?: LifecycleState().also { state -> Subscriptions.lifecycleState = state }
        val context = CoreHolder.coreComponent.context()
        val loader = NativeAdLoader(NativeBannerProvider(1), NativeVideoProvider(lifecycle), context)
        it.register("Legacy", listOf(
            loader,
            FullScreenAdLoader(AdRequestState(AdType.REWARDED), context),
            FullScreenAdLoader(AdRequestState(AdType.INTERSTITIAL), context),
            BannerAdLoader(BannerAdapter(), context),
            PreRollAdLoader(PreRollAdapter(), context),
        ))
        SdkExecutors.d(ActionLambda(it, 6))
    }
    val adRequester by lazy { AdRequester(null, stateManager, adapters, service, ValueHolder<Any>(), statusStore) }
}
