/*
 * Turns new-message signals into scheduled send tasks and updates the message store after a batch
 * is sent. The constructor sets a filter on one trigger holder and then subscribes, three times.
 * The first pair uses the immediate filter, the second adds a debounce interval, and the third
 * sets a batch size from config. Each subscription schedules SEND_MESSAGES through the core
 * lifecycle, and only while sdkEnabled is true or unset. While the lifecycle is awake, a non-null
 * priority from the store is emitted into the trigger. onParcelSent then records every sent
 * message in the store.
 */
package app.messaging

import courier.NetworkCourier
import app.state.EmptyHolder
import ir.metrix.internal.MetrixMoshi
import ir.metrix.internal.messaging.message.Message
import json.adapters.StampRegistry
import metrixlog.MetrixLog
import providers.ValueProvider
import scheduling.TaskScheduler
import sending.SendTask
import storage.MessageSentEvent
import subscriptions.Subscriptions
import time.Time

internal class MessageDispatcher(
        @JvmField val messageStore: ir.metrix.internal.messaging.message.MessageStore,
        @JvmField val stampRegistry: StampRegistry,
        @JvmField val networkCourier: NetworkCourier,
        @JvmField val userIdHolder: ir.metrix.UserIdHolder,
        @JvmField val authentication: ir.metrix.Authentication,
        @JvmField val coreLifecycle: ir.metrix.internal.CoreLifecycle,
        @JvmField val taskScheduler: TaskScheduler,
        @JvmField val metrixConfig: ir.metrix.internal.MetrixConfig,
        moshi: MetrixMoshi
) {

    /**
     * The value is created on first access only, through a ValueProvider that holds the
     * MetrixMoshi instance.
     */
    @JvmField
    val moshiLazy: Lazy<Any?> = lazy(ValueProvider(moshi, 11))

    /**
     * Dispacher will positively trigger if new messages are coming and we haven't attempted to do
     * some request in a while.
     */
    @JvmField
    val requestTrigger = EmptyHolder<SendPriorityHolder>()

    init {
        requestTrigger.filter(SendPriorityFilter.immediateFilter)
        Subscriptions.subscribe(requestTrigger, arrayOf<String>()) {
            ir.metrix.internal.CoreLifecycle.b(coreLifecycle) {
                if (metrixConfig.getBoolean("sdkEnabled", true)) {
                    // The config check runs on every trigger, so turning sdkEnabled off stops new
                    // sends without removing the subscription.
                    TaskScheduler.schedule(taskScheduler, SendTask.SEND_MESSAGES, null, 6)
                }
            }
        }

        requestTrigger.filter(SendPriorityFilter.wheneverFilter)
        // The interval is read from config, and Time.seconds(5L) is passed as the default.
        requestTrigger.setDebounceInterval(metrixConfig.c("newMessageDebounceTimeToTriggerRequest", Time.seconds(5L)))
        Subscriptions.subscribe(requestTrigger, arrayOf<String>()) {
            ir.metrix.internal.CoreLifecycle.b(coreLifecycle) {
                if (metrixConfig.getBoolean("sdkEnabled", true)) {
                    TaskScheduler.schedule(taskScheduler, SendTask.SEND_MESSAGES, null, 6)
                }
            }
        }

        requestTrigger.filter(SendPriorityFilter.defaultFilter)
        // The buffer size stays 10 when the value is missing, empty or not an integer
        val countValue = (metrixConfig.c["messageCountToTriggerRequest"] as String? ?: "").takeIf { it.isNotEmpty() }
        var messageCount = 10
        if (countValue != null) {
            val parsedCount = countValue.toIntOrNull()
            if (parsedCount != null) {
                messageCount = parsedCount
            } else {
                // For example, "25" sets the batch size to 25. "abc" is reported here with its
                // key, its raw text and the expected type "integer".
                ir.metrix.internal.MetrixConfig.a("messageCountToTriggerRequest", countValue, "integer")
            }
        }
        requestTrigger.batchSize = messageCount
        Subscriptions.subscribe(requestTrigger, arrayOf<String>()) {
            ir.metrix.internal.CoreLifecycle.b(coreLifecycle) {
                if (metrixConfig.getBoolean("sdkEnabled", true)) {
                    TaskScheduler.schedule(taskScheduler, SendTask.SEND_MESSAGES, null, 6)
                }
            }
        }

        coreLifecycle.a.whileBeingAwake {
            val sendPriority = messageStore.b()
            // A null priority emits nothing. A non-null one is wrapped in a holder and passed to
            // the trigger, where the filters set above test it.
            if (sendPriority != null) {
                requestTrigger.emit(SendPriorityHolder(sendPriority))
            }
        }
    }

    companion object {
        @JvmStatic
        fun onParcelSent(dispatcher: MessageDispatcher, sentBatch: ArrayList<Message>) {
            // The log line shows, for each message type, how many messages of that type were in
            // the batch.
            MetrixLog.logger.debug("Messaging", "Parcel successfully sent with ${sentBatch.size} messages. Types: ${sentBatch.groupBy { it.a }.map { it.key to it.value.size }.toMap()}")

            // Mark the sent messages in the message store
            val idTypePairs = sentBatch.map { it.b to it.a }
            val messageStore = dispatcher.messageStore
            // For each sent message, its id is added to one store collection and removed from
            // another, then a MessageSentEvent is emitted for it.
            for ((storedMessageId, storedMessageType) in idTypePairs) {
                messageStore.i.add(storedMessageId)
                messageStore.j.remove(storedMessageId)
                messageStore.e.emit(MessageSentEvent(storedMessageId))
                val typeCounts = messageStore.f
                // A missing count is read as 1, so it becomes 0 rather than -1. An existing count
                // of 3 becomes 2.
                typeCounts[storedMessageType] = ((typeCounts[storedMessageType] as Int?) ?: 1) - 1
            }
        }
    }
}
