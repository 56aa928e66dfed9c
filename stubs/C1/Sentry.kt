// Stand-ins under scrambled names in C1 (not served): Sentry's envelope (l_2) and a failure callback (e).
package C1

import io.sentry.SentryEnvelopeHeader

/** An envelope: [b] its header, [c] its items. */
class l_2(@JvmField val b: SentryEnvelopeHeader, items: Iterable<E4.EnvelopeItem>) {
    @JvmField val c = ArrayList<E4.EnvelopeItem>().apply { items.forEach { add(it) } }
}

fun interface e {
    fun onFailed(message: String?)
}
