// Stand-in for androidx.core's FontsContractCompat.FontInfo (androidx is not on Maven Central): one font of a family,
// with the weight and slant SdkUtils.findBestInfo matches against.
package fonts

class FontInfo(val weight: Int, val italic: Boolean)
