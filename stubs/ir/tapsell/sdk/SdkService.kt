// Stand-in for an outside SDK's event upload service under the scrambled name ir.tapsell.sdk.SdkService (not on Maven
// Central): after MultiStepAction kind 1 adds a batch to the EventStore, schedule() hands the stored events to the
// uploader on the SDK thread.
package ir.tapsell.sdk

import com.google.android.gms.internal.measurement.SdkExecutors
import messaging.EventStore

class SdkService(private val store: EventStore, private val upload: (List<Any?>) -> Unit) {
    fun schedule() = SdkExecutors.d {
        val events = synchronized(store) { ArrayList(store.events).also { store.events.clear() } }
        if (events.isNotEmpty()) upload(events)
    }
}
