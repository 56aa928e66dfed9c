// Stand-in for the Metrix analytics SDK's map builders (Metrix is not on Maven Central), as its Java stamps call them:
// maps in the order of their pairs.
package collections

object PairMaps {
    @JvmStatic
    fun mapOf(pairs: Array<Pair<*, *>>): Map<*, *> = linkedMapOf(*pairs)
}

object MapUtils {
    @JvmStatic
    fun mapOf(pair: Pair<*, *>): Map<*, *> = linkedMapOf(pair)
}
