package app.requests

import app.mediation.AdType

/** A request to one ad network's adapter: the mediation request [ids], the [adType] and the network's [zoneId]. */
open class BaseAdRequest(val ids: List<String>, val adType: AdType, val zoneId: String)
