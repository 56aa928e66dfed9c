/*
 * A request of type NATIVE that also carries an enabled flag and native ad options.
 */
package app.mediation.request

import app.mediation.AdType
import app.requests.BaseAdRequest
import ir.tapsell.mediation.adnetwork.AdOptions

class NativeAdRequest(list: List<String>, zoneId: String, val enabled: Boolean, val options: AdOptions.Native) :
    BaseAdRequest(list, AdType.NATIVE, zoneId)
