// Stand-in for the legacy Tapsell SDK's zone types (an ad service; not rebuilt).
package ir.tapsell.sdk.models

enum class AdTypeEnum { DIRECT_AD, REWARDED_VIDEO, INTERSTITIAL_BANNER, INTERSTITIAL_VIDEO, NATIVE_BANNER, NATIVE_VIDEO }
