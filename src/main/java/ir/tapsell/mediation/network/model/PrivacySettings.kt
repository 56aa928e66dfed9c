package ir.tapsell.mediation.network.model

/** The user's privacy choices sent with each report; null when the app never set them. */
data class PrivacySettings(
    val attributionActive: Boolean?,
    val adPersonalizationAllowed: Boolean?,
    val adTargetingAllowed: Boolean?
)
