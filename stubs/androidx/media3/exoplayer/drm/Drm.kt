// Stand-ins for media3's DRM session event dispatch (media3 is not on Maven Central).
package androidx.media3.exoplayer.drm

class KeyRequestInfo(@JvmField val url: String?)

interface DrmSessionEventListener {
    fun onDrmSessionManagerError(error: Exception) = Unit

    fun onDrmKeysLoaded(info: KeyRequestInfo) = Unit

    class EventDispatcher {
        companion object {
            /**
             * Ignores dispatcher; media3's callbacks also pass the window index and media period
             * id.
             */
            @JvmStatic
            fun d(dispatcher: EventDispatcher, listener: DrmSessionEventListener, error: Exception) =
                listener.onDrmSessionManagerError(error)

            @JvmStatic
            fun f(dispatcher: EventDispatcher, listener: DrmSessionEventListener, info: KeyRequestInfo) =
                listener.onDrmKeysLoaded(info)
        }
    }
}
