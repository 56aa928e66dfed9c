// Stand-in for the Metrix analytics SDK's message sender and its crash message (Metrix is not on Maven Central).
package ir.metrix.messaging

import ir.metrix.internal.MetrixComponents
import ir.metrix.internal.MetrixConfig
import ir.metrix.internal.messaging.message.Message
import ir.metrix.internal.messaging.message.MessageStore
import metrixcore.MessagingComponent

/** Queues messages for the Metrix server in [postOffice], as the remote [config] allows. */
class MessageSender(@JvmField val config: MetrixConfig, @JvmField val postOffice: MessageStore)

object MessageSender_Provider {
    fun get(): MessageSender? =
        (MetrixComponents.getComponent(MessagingComponent::class.java) as MessagingComponent?)?.sender
}

/** Tells the server the app crashed. */
class AppCrash : Message("crash")
