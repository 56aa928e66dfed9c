// Stand-in for the Flutter engine's JNI holder (the engine is not rebuilt): its font-manager prefetch.
package runtime

class EngineJni {
    @Volatile var fontManagerPrefetched = false

    fun prefetchDefaultFontManager() {
        fontManagerPrefetched = true
    }
}

class EngineRuntime(@JvmField val jni: EngineJni)
