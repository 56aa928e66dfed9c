// Stand-in for the Metrix analytics SDK's one-time tasks (Metrix is not on Maven Central).
package sending

enum class SendTask { SEND_MESSAGES }
