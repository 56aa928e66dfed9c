// Stand-in for the Metrix analytics SDK's module initializer (Metrix is not on Maven Central): DispatchLambda 8 runs
// its post-initialization once the core is up.
package ir.metrix.internal.init

import android.content.Context

class Initializer {
    /** The post-initialization step of each started module, in start order. */
    val postInitSteps = ArrayList<(Context) -> Unit>()

    fun postInitializeComponents(context: Context) = postInitSteps.forEach { it(context) }
}
