// Stand-in for the legacy Tapsell SDK's cell record (not on Maven Central): one cell tower as
// PluginHub's cell collection copies it into the request's CellInfo.
package ir.tapsell.sdk

/** [a] radio type, [b] MCC, [c] MNC, [d] cell id, [e] area code, [i] scrambling or physical cell code. */
class CellTower(
    @JvmField val a: String?,
    @JvmField val b: Int?,
    @JvmField val c: Int?,
    @JvmField val d: Int?,
    @JvmField val e: Int?,
    @JvmField val i: Int?,
)
