package threads

import toolkit.WorkerThread

/** The SDK's two threads: the main thread and its single background thread. */
class Threads {
    val mainThread = WorkerThread(true)
    val backgroundThread = WorkerThread(false)
}
