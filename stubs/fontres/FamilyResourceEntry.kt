// Stand-in for androidx.core's FontResourcesParserCompat.FamilyResourceEntry (androidx is not on Maven Central): a
// parsed <font-family> resource, handed to SdkUtils.createFromFamilyXml.
package fontres

interface FamilyResourceEntry
