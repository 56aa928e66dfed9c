// Stand-in for an event stream's debounce setting (see stubs/events).
package throttle

import timing.TimeInterval

class DebounceConfig {
    @JvmField var interval: TimeInterval? = null
    @JvmField var tag = ""
}
