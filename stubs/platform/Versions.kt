// Stand-in for Firebase's user-agent publisher (Firebase is not served here): the library versions registered in a
// component container, and the process-wide registry of them.
package platform

class VersionEntry(@JvmField val library: String, @JvmField val version: String)

class VersionRegistry(kind: Int) {
    @JvmField val versions = java.util.concurrent.ConcurrentHashMap.newKeySet<VersionEntry>()

    companion object {
        @JvmField @Volatile var instance: VersionRegistry? = null
    }
}

class AgentPublisher(@JvmField val entries: Set<VersionEntry>, @JvmField val registry: VersionRegistry?) {
    /** "library/version" of every entry, space-separated. */
    fun userAgent(): String = (entries + registry?.versions.orEmpty()).joinToString(" ") { "${it.library}/${it.version}" }
}
