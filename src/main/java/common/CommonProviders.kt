package common

import android.util.Log
import app.storage.ComponentRegistry
import corecomponent.CoreComponent

/** Shared access to the SDK's components for its public calls. */
object CommonProviders {
    /** The core component once the SDK has set its modules up; otherwise logs [message] and returns null. */
    fun guard(message: String): CoreComponent? =
        ComponentRegistry.getComponent(CoreComponent::class.java)
            ?: null.also { Log.e("Tapsell", "$message Tapsell is not initialized.") }

    /** The same config sync policy as [providers.Providers.eventReporter]. */
    fun errorReporter() = providers.Providers.eventReporter()
}
