// Stand-ins under scrambled names in C1 (not served): Sentry's envelope (l_2), the Flutter settings channel's queue
// of configuration generations (m_2), and a failure callback (e).
package C1

import java.util.concurrent.ConcurrentLinkedQueue

/** An envelope: [b] its header, [c] its items. */
class l_2(@JvmField val b: E4.C0_2, items: Iterable<E4.F0_2>) {
    @JvmField val c = ArrayList<E4.F0_2>().apply { items.forEach { add(it) } }
}

/** The configurations sent to Dart and not yet acknowledged, oldest first ([b]). */
class m_2 {
    @JvmField val b = ConcurrentLinkedQueue<o4.q_2>()
    private var generation = 0

    /** A new generation, queued until Dart answers it. */
    fun a(): o4.q_2 = o4.q_2(generation++).also { b.add(it) }
}

fun interface e {
    fun onFailed(message: String?)
}
