package adoptions

import ir.tapsell.mediation.adnetwork.AdOptions

/** The ad options of the formats that carry none; DEFAULT stands for an unknown label. */
enum class SimpleAdOptions : AdOptions { REWARDED, INTERSTITIAL, APP_OPEN, BANNER, PRE_ROLL, DEFAULT }
