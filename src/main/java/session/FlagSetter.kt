package session

import app.flags.FlagHolder

/**
 * Sets [FlagHolder.flag] when [kind] is 0 and clears it for any other kind.
 */
internal class FlagSetter(
    private val target: FlagHolder,
    private val kind: Int,
) : (String) -> Unit {
    /**
     * The String argument is ignored; only kind decides the value written.
     */
    override fun invoke(it: String) {
        when (kind) {
            0 -> target.flag = true
            else -> target.flag = false
        }
    }
}
