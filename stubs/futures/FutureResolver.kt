// Stand-in for androidx.concurrent's CallbackToFutureAdapter.Resolver and Completer (androidx is not served here):
// what attaches a future's completer (the tree's PluginDispatcher kind 19 for a Deferred).
package futures

typealias FutureCompleter = concurrent.ResultCallback

fun interface FutureResolver {
    /** Arranges for [completer] to be completed; the answer labels the future. */
    fun attachCompleter(completer: FutureCompleter): Any?
}
