// Stand-in for the string helper of Firebase Installations' generated builders (not on Maven Central).
package app.runtime

object TextUtil {
    fun append(text: String, more: String): String = text + more
}
