// Stand-in for the legacy Tapsell SDK's ad model (an ad service; not rebuilt): its suggestion's zone type.
package ir.tapsell.sdk.models.tapsellModel

import ir.tapsell.sdk.models.AdTypeEnum

class TapsellAdModel(@JvmField val adSuggestion: Suggestion) {
    class Suggestion(@JvmField val zoneType: AdTypeEnum)
}
