/*
 * Writes a batch of messages and the user's identifiers as fields into a JSON object the caller
 * has already opened. It writes the fixed source and platform values, then the ids, then a
 * messages array serialized with Moshi's adapter for Message. Subclasses can add fields after
 * calling this base writeJson.
 */
package app.messaging

import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.metrix.internal.messaging.message.Message
import java.io.IOException

/**
 * A batch of Metrix messages together with the ids of the user, written as JSON.
 */
open class MessageBatch(
    @JvmField val sourceTag: String?,
    @JvmField val customUserId: String?,
    @JvmField val clientId: String?,
    @JvmField val metrixUserId: String?,
    @JvmField val messages: ArrayList<Message>
) {
    @Throws(IOException::class)
    open fun writeJson(moshi: Moshi, writer: JsonWriter) {
        val messageAdapter = moshi.adapter(Message::class.java)

        writer.apply {
            name("source").value("SDK")
            name("platform").value("ANDROID")
            name("customUserId").value(customUserId)
            // The client and Metrix ids are left out when they are null or empty. customUserId is
            // passed to the writer unconditionally.
            clientId?.let {
                if (it.isNotEmpty())
                    name("automationUserId").value(it)
            }
            metrixUserId?.let {
                if (it.isNotEmpty())
                    name("metrixUserId").value(it)
            }
            name("messages")
            beginArray()
            messages.forEach { messageAdapter.toJson(this, it) }
            endArray()
        }
    }
}
