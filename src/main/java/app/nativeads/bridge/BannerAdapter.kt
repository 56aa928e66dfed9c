package app.nativeads.bridge

import app.state.EmptyHolder
import ir.tapsell.sdk.bannerads.TapsellBannerView

/**
 * The legacy adapter's banner side, keyed by mediation request id: the filled banner views, the
 * stream told when a banner is ready (AdActionTask 8) and the one told of its clicks (DispatchLambda 21).
 */
class BannerAdapter {
    val bannerViews = LinkedHashMap<String, TapsellBannerView>()
    val readyStates = LinkedHashMap<String, EmptyHolder<Boolean>>()
    val relays = LinkedHashMap<String, EmptyHolder<Boolean>>()
}
