// Stand-in for the Metrix analytics SDK's message send priority (Metrix is not on Maven Central).
package app.messaging

/** IMMEDIATE messages trigger a send at once; WHENEVER ones wait for the debounce or the batch size. */
enum class SendPriority { IMMEDIATE, WHENEVER }
