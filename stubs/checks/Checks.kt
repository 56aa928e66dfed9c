// Stand-in for Play services' Preconditions.checkState (Play services is not served here).
package checks

object Checks {
    @JvmStatic
    fun checkState(message: String, state: Boolean) = check(state) { message }
}
