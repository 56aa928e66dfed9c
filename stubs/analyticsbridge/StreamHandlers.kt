// Stand-in for the Metrix Flutter plugin's stream handlers (the plugin is not on Maven Central): each holds the sink
// of its Dart event stream while the Dart side listens (DispatchLambda 13 and 14 send to it).
package analyticsbridge

/** Where events go to the Dart side. */
fun interface EventSink {
    fun send(event: Any?)
}

/** The session-id stream. */
class SessionIdStreamHandler {
    @JvmField
    var sink: EventSink? = null
}

/** The attribution stream. */
class AttributionStreamHandler {
    @JvmField
    var sink: EventSink? = null
}
