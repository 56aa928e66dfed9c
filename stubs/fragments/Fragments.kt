// Stand-in for androidx.fragment's FragmentManager pieces (not on Maven Central) that a permission result passes:
// the queue of launched requests and the store of active fragments.
package fragments

import java.util.ArrayDeque

/** A request a fragment launched: the fragment's [who] and its [requestCode]. */
class LaunchedFragment(@JvmField val who: String, @JvmField val requestCode: Int)

/** The active fragments, by who. */
class FragmentStore {
    val active = HashMap<String, Any>()

    fun findByWho(who: String): Any? = active[who]
}

open class FragmentRegistry {
    @JvmField val launchedFragments = ArrayDeque<LaunchedFragment>()
    @JvmField val fragmentStore = FragmentStore()
}

class FragmentRegistryImpl : FragmentRegistry()
