/*
 * Exposes Uri.parse as one shared String-to-Uri function object.
 */
package app.sentry

import android.net.Uri

object UriParseFunction : (String) -> Uri? {
    override fun invoke(p1: String): Uri = Uri.parse(p1)
}
