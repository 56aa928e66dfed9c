package ir.tapsell.sdk

/**
 * Small holders merged under one name; here the tapsell_native_ads plugin's listener for the show
 * of one native ad in its view [b]: the SDK hands the show's failure and close to it
 * (DispatchLambda 24 and 25).
 */
class N_2(@JvmField val b: Any?)
