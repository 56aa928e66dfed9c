/*
 * A zero-argument action that runs ThrottleState.process with the stored initializer and key each
 * time it is invoked.
 */
package app.ads.identifier

import app.bridge.ThrottleState
import kotlin.jvm.internal.Lambda

class ProviderAction(
    val initializer: ThrottleState,
    val key: String,
    val number: Int,
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        ThrottleState.process(initializer, key)
    }
}
