package app.mediation.model

import app.mediation.AdType

/** A publisher's ad request: its id, format and zone. */
class AdRequest {
    var requestId: String? = null
    var adType: AdType? = null
    var zoneId: String? = null
}
