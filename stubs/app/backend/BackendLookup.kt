// Stand-in for Google's datatransport runtime: the registry of upload backends (not on Maven Central).
package app.backend

class BackendLookup
