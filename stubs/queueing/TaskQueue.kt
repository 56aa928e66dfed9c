// Stand-in for a queue of tasks run in order until one becomes active (TaskRunner kind 7).
package queueing

class TaskQueue {
    @JvmField val pending = ArrayList<Any?>()
    @JvmField var active: Any? = null
}
