// Stand-in for Sentry Java's types under their scrambled names (E4.*; the SDK's build is not served under these names):
// the served io.sentry package does the work, these hand on to it with the members CompositeAdapter calls.
package E4

import io.sentry.ILogger
import io.sentry.ISerializer
import io.sentry.SentryEnvelopeItem
import io.sentry.SentryItemType
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.clientreport.ClientReport
import io.sentry.clientreport.DiscardReason
import io.sentry.clientreport.DiscardedEvent

typealias k_2 = io.sentry.DataCategory

/** An envelope item; [a] its header, whose [Header.d] is the item's type. */
class EnvelopeItem(@JvmField val item: SentryEnvelopeItem) {
    @JvmField val a = Header(item.header.type)

    class Header(@JvmField val d: SentryItemType)

    /** A transaction read from an item; [s] its spans. */
    class Transaction(@JvmField val s: List<*>)

    /** The client report the item carries. */
    fun b(serializer: ISerializer): G4.b_2? = item.getClientReport(serializer)?.let { report ->
        G4.b_2(report.timestamp, report.discardedEvents.mapTo(ArrayList()) { G4.e(it.reason, it.category, it.quantity) })
    }

    /** The transaction the item carries. */
    fun d(serializer: ISerializer): Transaction? = item.getTransaction(serializer)?.let { Transaction(it.spans) }

    companion object {
        @JvmStatic
        fun a(serializer: ISerializer, report: G4.b_2) = EnvelopeItem(
            SentryEnvelopeItem.fromClientReport(
                serializer, ClientReport(report.a, report.b.map { DiscardedEvent(it.a!!, it.b!!, it.c!!) })
            )
        )
    }
}

/** The options: [j] their logger, [b] their serializer. */
class S0_2(@JvmField val options: SentryOptions) {
    @JvmField val j = Log(options.logger)

    fun b(): ISerializer = options.serializer

    class Log(private val logger: ILogger) {
        fun h(level: SentryLevel, message: String) = logger.log(level, message)

        fun e(level: SentryLevel, error: Throwable, message: String) = logger.log(level, error, message)
    }
}

/** Records what was lost and attaches the counts to an outgoing envelope ([d]). */
interface IClientReportRecorder {
    fun d(envelope: C1.l_2?): C1.l_2?

    fun u(reason: DiscardReason?, envelope: C1.l_2?)

    fun v(reason: DiscardReason?, item: EnvelopeItem?)

    fun w(reason: DiscardReason?, category: k_2?)
}
