package app.storage

import toolkit.WorkerThread

/** The executor the SDK's streams schedule their debounce and throttle windows on. */
object ExecutorHolder {
    val executor: WorkerThread? = WorkerThread(false)
}
