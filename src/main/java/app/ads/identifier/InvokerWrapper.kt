/*
 * Adapts a no-argument function to a one-argument call. The argument is only cast-checked, never
 * passed on. With number 0, the argument must be an array and the function's result is returned.
 * Otherwise, it must be a Boolean and Unit is returned.
 */
package app.ads.identifier

import kotlin.jvm.internal.Lambda

class InvokerWrapper(function: () -> Any?, val number: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    /**
     * The function must be a Lambda subclass, or construction fails with a cast error.
     */
    val function: Lambda<*> = function as Lambda<*>

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (number) {
            0 -> {
                p1 as Array<*>
                (function as () -> Any?)()
            }
            else -> {
                p1 as Boolean
                (function as () -> Any?)()
                Unit
            }
        }
    }
}
