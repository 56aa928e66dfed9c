// Stand-ins under scrambled names in C1 (not served): Sentry's envelope (l_2) and a failure callback (e).
package C1

/** An envelope: [b] its header, [c] its items. */
class l_2(@JvmField val b: E4.C0_2, items: Iterable<E4.F0_2>) {
    @JvmField val c = ArrayList<E4.F0_2>().apply { items.forEach { add(it) } }
}

fun interface e {
    fun onFailed(message: String?)
}
