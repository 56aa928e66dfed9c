package tapsell.nativeads

import com.valnotor.tapsellnativeads.TapsellNativeAdView

/** The plugin's side of one ad request: the SDK hands the request's results back for [view]. */
class NativeAdHolder(val view: TapsellNativeAdView)

/** A failure to report to Dart for [view]. */
class NativeAdException(message: String, val view: TapsellNativeAdView) : Exception(message)
