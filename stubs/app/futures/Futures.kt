// Stand-in names for androidx.concurrent's completer (concurrent.ResultCallback) and the future WorkManager's
// WorkerWrapper hands back (WorkManager is not served here).
package app.futures

import com.google.common.util.concurrent.ListenableFuture

typealias ResultCompleter = concurrent.ResultCallback

/** A run's future: true when the work must be rescheduled. */
class FutureHolder(@JvmField val future: ListenableFuture<*>)
