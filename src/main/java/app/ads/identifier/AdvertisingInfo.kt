/*
 * Pairs an advertising id with its limit-ad-tracking flag; both are nullable, so readers must
 * handle a missing value.
 */
package app.ads.identifier

data class AdvertisingInfo(val id: String?, val isLimitAdTrackingEnabled: Boolean?)
