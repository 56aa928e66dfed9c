// Stand-in for Google's datatransport runtime: its clocks, by kind: 3 wall time, 2 uptime (not on Maven Central).
package app.time

class ClockSource(private val kind: Int)
