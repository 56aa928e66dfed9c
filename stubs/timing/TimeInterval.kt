// Stand-in for a time span as the event stream's debounce takes it.
package timing

class TimeInterval(@JvmField val millis: Long)
