// Stand-in for the Metrix analytics SDK's lazy value builder (Metrix is not on Maven Central): kind 11 builds the
// JSON adapter of message parcels (ValueAdapter) on the Metrix Moshi.
package providers

import app.timing.ValueAdapter
import ir.metrix.internal.MetrixMoshi

class ValueProvider(private val target: Any?, private val kind: Int) : () -> Any? {
    /** Kind 11, the only one the code uses. */
    override fun invoke(): Any? = ValueAdapter((target as MetrixMoshi).moshi)
}
