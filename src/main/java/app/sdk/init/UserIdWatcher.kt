package app.sdk.init

import app.bridge.ConfigStore
import app.bridge.TaskScheduler

/** Schedules the user-id sync when the stored user id is not the settings' "userId" (ActionLambda 12). */
class UserIdWatcher(val userIdSources: Sources, val scheduler: TaskScheduler) {
    class Sources(val idHolder: UserIdHolder, val settings: ConfigStore)
}
