/*
 * Passes a service binder to a waiting thread through a one-slot blocking queue. A consumer can
 * take from queue and block until onServiceConnected has put the binder in.
 */
package app.ads.identifier

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.logging.Logger
import java.util.concurrent.ArrayBlockingQueue

class BlockingServiceConnection(val mode: Int) : ServiceConnection {
    val queue: ArrayBlockingQueue<IBinder> = ArrayBlockingQueue(1)

    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
        // Both modes enqueue the binder. Mode 0 silently drops an interrupted put, and any other
        // mode logs it.
        when (mode) {
            0 -> {
                try {
                    // put blocks while the slot is still full, for example when a second
                    // connection arrives before the first binder was taken.
                    queue.put(iBinder)
                } catch (e: InterruptedException) {
                }
            }
            else -> {
                try {
                    queue.put(iBinder)
                } catch (e: InterruptedException) {
                    Logger.error("Utils", "Exception trying to parse GMS connection", e)
                }
            }
        }
    }

    /**
     * Disconnection is not signalled, and the queue keeps whatever binder it holds.
     */
    override fun onServiceDisconnected(componentName: ComponentName) {
    }
}
