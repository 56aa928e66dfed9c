package app.mediation

/** The ad formats the mediation SDK requests (also named AdFormat). */
enum class AdType { REWARDED, INTERSTITIAL, APP_OPEN, BANNER, NATIVE, PRE_ROLL }
