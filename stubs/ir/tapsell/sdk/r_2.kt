// Stand-in for the Metrix Flutter plugin's attribution listener (the plugin is not on Maven Central; scrambled into
// ir.tapsell.sdk): each attribution goes to the stream handler [b] (DispatchLambda 14).
package ir.tapsell.sdk

import ir.metrix.attribution.h_2

class r_2(@JvmField val b: Any?) : h_2
