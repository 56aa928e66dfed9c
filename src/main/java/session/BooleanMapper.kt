/*
 * Casts its argument to Boolean and returns it negated (NEGATE) or unchanged (IDENTITY);
 * non-Boolean input throws.
 */
package session

internal class BooleanMapper private constructor(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? = when (kind) {
        0 -> !(o as Boolean)
        else -> o as Boolean
    }

    companion object {
        val NEGATE = BooleanMapper(0)
        val IDENTITY = BooleanMapper(1)
    }
}
