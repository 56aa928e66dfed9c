// Stand-in for Google datatransport's executor module (not on Maven Central): gives a new single-thread executor.
package app.runtime

import app.di.Factory
import java.util.concurrent.Executors

object ExecutorFactory : Factory {
    val INSTANCE: ExecutorFactory get() = this

    override fun get(): Any = Executors.newSingleThreadExecutor()
}
