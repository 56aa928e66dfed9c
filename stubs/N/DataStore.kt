// Stand-in for androidx.datastore's data store pieces (scrambled package N; androidx is not on Maven Central): the
// store's in-memory state, its final state once its scope ends (ActionFunction kind 2), and its file connection.
package N

/** A data store: [h] holds its current state, [j] its connection to storage, opened on first use. */
class N_2(connection: () -> V_2) {
    @JvmField val h = StateCache()
    @JvmField val j: Lazy<V_2> = lazy(connection)

    /** The store's current state; a final state stays. */
    class StateCache {
        @Volatile var state: Any? = null

        /** Sets [next] unless the state is already final. */
        fun C(next: Any) = synchronized(this) {
            if (state !is Y_2) state = next
        }
    }
}

/** The store's connection to its file. */
interface V_2 : java.io.Closeable

/** The final state: the store's scope ended with [error]. */
class Y_2(@JvmField val error: Throwable)
