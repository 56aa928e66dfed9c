// Stand-in for the Metrix analytics SDK's one-time tasks (Metrix is not on Maven Central): SEND_MESSAGES sends the
// queued messages as one parcel (MessageBatchWithMeta with the stamps) through the network courier; a sent parcel
// is marked sent (MessageDispatcher.onParcelSent), a failed one is retried.
package sending

import android.content.Context
import app.messaging.MessageBatch
import app.messaging.MessageBatchWithMeta
import app.messaging.MessageDispatcher
import androidx.work.WorkerParameters
import core.Callbacks
import ir.metrix.analytics.UserAttributesHolder_Provider
import ir.metrix.internal.MetrixComponents
import ir.metrix.internal.task.MetrixTask
import metrixlog.MetrixLog
import androidx.work.ListenableWorker

enum class SendTask(val workName: String, val workerClass: Class<out ListenableWorker>, val maxAttempts: Int) {
    SEND_MESSAGES("metrix_send_messages", SendMessagesTask::class.java, 5)
}

class SendMessagesTask(context: Context, workerParams: WorkerParameters) :
    MetrixTask("metrix_send_messages", context, workerParams) {
    override fun d(callbacks: Callbacks) {
        val dispatcher = MetrixComponents.getComponent(MessageDispatcher::class.java) as MessageDispatcher?
        val messages = dispatcher?.messageStore?.pending().orEmpty()
        if (dispatcher == null || messages.isEmpty()) return callbacks.onSuccess()
        val customUserId = UserAttributesHolder_Provider.get_2()?.user?.value?.customId
        val batch = MessageBatch(null, customUserId, null, dispatcher.userIdHolder.c.value as String?, ArrayList(messages))
        try {
            val response = dispatcher.networkCourier.send(MessageBatchWithMeta(batch, dispatcher.stampRegistry.stamps))
            if (!response.isSuccessful) throw IllegalStateException("Unsuccessful response: ${response.code()}")
            MessageDispatcher.onParcelSent(dispatcher, batch.messages)
            val userId = response.body()?.get("userId") as String?
            if (userId != null && userId != dispatcher.userIdHolder.c.value) {
                dispatcher.userIdHolder.c.value = userId
                dispatcher.userIdHolder.c.emit(userId)
            }
            callbacks.onSuccess()
        } catch (e: Exception) {
            MetrixLog.logger.newErrorEntry().withTags("Messaging").also { it.throwable = e }.log()
            callbacks.onRetry()
        }
    }
}
