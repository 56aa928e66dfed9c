// Stand-in for a scrambled callback (A5.e; its library is not named or served).
package A5

fun interface e {
    fun invoke()
}
