package app.policy

import app.bridge.ConfigStore
import app.bridge.TaskScheduler

/**
 * What ActionLambda kinds 3 and 8 check before scheduling a sync: the SDK's [settings] (not disabled), its
 * [scheduler], and for kind 3 the [store] that must still be empty.
 */
interface PolicyCheck {
    val settings: ConfigStore
    val scheduler: TaskScheduler
    val store: Map<*, *>
}
