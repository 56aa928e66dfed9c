// Stand-in for a library's status observer (the tree does not name the library): told of each status update
// (DispatchLambda opcode 20).
package observerimpl

import workstatus.StatusUpdate

fun interface StatusObserver {
    fun onStatus(update: StatusUpdate)
}
