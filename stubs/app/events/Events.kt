// Stand-in for Google datatransport's EventInternal and TransportContext (not served here).
package app.events

class Event(@JvmField val payload: ByteArray)

class EventContext(@JvmField val backendName: String)
