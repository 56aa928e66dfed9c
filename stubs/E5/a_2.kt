// Stand-in for a scrambled lazy initializer (E5.a_2; its library is not named or served): CompositeAdapter's context
// variant wraps it in a lazy that nothing in the tree reads.
package E5

class a_2(@JvmField val owner: Any?, @JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = null
}
