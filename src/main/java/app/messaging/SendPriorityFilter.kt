/*
 * Defines predicates over SendPriorityHolder, with one shared instance per mode, that the
 * dispatcher passes to its trigger's filter calls. Mode 0 accepts IMMEDIATE, while modes 1 and 2
 * both accept WHENEVER.
 */
package app.messaging

class SendPriorityFilter private constructor(
    private val mode: Int
) : (SendPriorityHolder) -> Boolean {
    companion object {
        @JvmField
        val immediateFilter = SendPriorityFilter(0)
        @JvmField
        val wheneverFilter = SendPriorityFilter(1)
        @JvmField
        val defaultFilter = SendPriorityFilter(2)
    }

    override fun invoke(sendPriorityHolder: SendPriorityHolder): Boolean =
        when (mode) {
            0 -> sendPriorityHolder.sendPriority == SendPriority.IMMEDIATE
            1 -> sendPriorityHolder.sendPriority == SendPriority.WHENEVER
            else -> sendPriorityHolder.sendPriority == SendPriority.WHENEVER
        }
}
