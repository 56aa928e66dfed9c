// WorkManager's logger under the name CallbackRunnable uses (stand-in work.WorkLogger), and the runtime extras a
// work is started with.
package app.worklog

typealias WorkLog = work.WorkLogger

/** WorkerParameters.RuntimeExtras: none are used here. */
class WorkExtras
