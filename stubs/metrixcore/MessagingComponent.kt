// Stand-in for the Metrix analytics SDK's messaging module component (Metrix is not on Maven Central): registered in
// MetrixComponents once messaging has started.
package metrixcore

import ir.metrix.messaging.MessageSender

class MessagingComponent(@JvmField val sender: MessageSender)
