// Stand-in for androidx.fragment's FragmentManager pieces (not on Maven Central) that a permission result passes:
// the queue of launched requests, the store of active fragments and the fragment that gets the result.
package fragments

import java.util.ArrayDeque

/** A request a fragment launched: the fragment's [who] and its [requestCode]. */
class LaunchedFragment(@JvmField val who: String, @JvmField val requestCode: Int)

/** A fragment, told the result of the permissions it asked for. */
open class Fragment {
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}

/** The active fragments, by who. */
class FragmentStore {
    val active = HashMap<String, Fragment>()

    fun findByWho(who: String): Fragment? = active[who]
}

open class FragmentRegistry {
    @JvmField val launchedFragments = ArrayDeque<LaunchedFragment>()
    @JvmField val fragmentStore = FragmentStore()
}

class FragmentRegistryImpl : FragmentRegistry()
