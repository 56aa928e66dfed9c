// Stand-in for Play services' API client pieces under scrambled names (I2.c_2 the client, G2.o_2 its options, E2.h_2
// its settings; Play services is not on Maven Central and this host has none): CompositeAdapter's trusted-time
// variant (14) builds one. No Play services answer here.
package I2

import android.content.Context

class c_2(
    @JvmField val context: Context,
    @JvmField val activity: Any?,
    @JvmField val api: Any?,
    @JvmField val options: G2.o_2,
    @JvmField val settings: Any?,
) {
    companion object {
        /** The trusted-time API. */
        @JvmField val k = Any()
    }
}
