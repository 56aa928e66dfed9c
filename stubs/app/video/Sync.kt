// Stand-in for media3's surface sync helper pieces (media3 is not served here): the holder of the current sync group
// and the sync group's callback.
package app.video

class SyncGroupHolder {
    @JvmField var syncGroup: Any? = null
}

class SyncCallback(kind: Int) : Runnable {
    override fun run() = Unit
}
