// Stand-in for the Metrix analytics SDK's text helper (Metrix is not on Maven Central; named app.bridge.StringUtils in
// the device stamp): a device field as sent, without surrounding blanks, null when empty.
package app.bridge

object StringUtils {
    @JvmStatic
    fun sanitize(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }
}
