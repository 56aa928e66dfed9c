// Stand-in for the Metrix analytics SDK's string helpers (Metrix is not on Maven Central).
package app.core

object CommonUtils {
    /** A device id as stored: null when the system gave none. */
    @JvmStatic
    fun wrapId(id: String?): String? = id?.takeIf { it.isNotBlank() }

    /** The value of [key] in a query string such as "a=1&b=2", or null when it is absent. */
    @JvmStatic
    fun getQueryParameter(query: String, key: String): String? =
        query.split('&').firstOrNull { it.substringBefore('=') == key }?.substringAfter('=', "")
}
