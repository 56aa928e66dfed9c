// Stand-in for Google's datatransport runtime: its event store and client metrics store (not on Maven Central).
package app.persistence

class EventStorage

class MetricsStore
