// Stand-in for Google's datatransport runtime: its synchronization guard (not on Maven Central).
package app.sync

class SyncGuard
