// Stand-in for Google's datatransport runtime: a factory built from other providers, by kind, and the WorkManager
// work spec entry (not on Maven Central). The datatransport graph is not part of this build, so nothing is built.
package app.common

import app.di.Factory

class ComposedFactory(private val first: Any?, private val kind: Int, private val second: Any?, private val third: Any?) : Factory {
    constructor(first: Any?, kind: Int, second: Any?) : this(first, kind, second, null)

    constructor(first: Any?, kind: Int) : this(first, kind, null, null)

    constructor(kind: Int) : this(null, kind, null, null)

    override fun get(): Any = throw IllegalStateException("The datatransport runtime (factory kind $kind) is not part of this build")
}

/** WorkManager's WorkSpec as its WorkerWrapper builder gets it. */
class WorkEntry
