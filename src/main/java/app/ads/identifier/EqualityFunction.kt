/*
 * A two-argument equality predicate chosen by number: 0 compares with ==, and any other value
 * compares arrays element by element with Arrays.equals. The companion exposes one shared instance
 * of each.
 */
package app.ads.identifier

import java.util.Arrays
import kotlin.jvm.internal.Lambda

class EqualityFunction(arity: Int, val number: Int) : Lambda<Boolean>(arity), (Any?, Any?) -> Boolean {
    override fun invoke(a: Any?, b: Any?): Boolean {
        return when (number) {
            0 -> {
                a == b
            }
            else -> {
                // a may be null, but b must be a non-null array or the cast throws.
                Arrays.equals(a as Array<*>?, b as Array<*>)
            }
        }
    }

    companion object {
        @JvmField
        val referenceEquals: EqualityFunction = EqualityFunction(2, 0)

        @JvmField
        val arrayEquals: EqualityFunction = EqualityFunction(2, 1)
    }
}
