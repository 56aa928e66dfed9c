// Stand-ins for two androidx.core font-provider types (androidx is not on Maven Central) that SdkUtils declares as
// properties and nothing calls into.
package provider

/** A downloadable-font provider. */
interface FontProvider

/** Gives the fonts a provider offers. */
interface FontInfoProvider
