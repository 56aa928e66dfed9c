// Stand-in for the Flutter embedding's activity (io.flutter.embedding.android), which no registry here
// serves: it starts an engine, registers the app's plugins the way a Flutter app does, and shows
// platform views in its content; its key events go to the engine's key handling.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val kept = retainedEngine
        retainedEngine = null
        flutterEngine = kept ?: FlutterEngine(this).also { configureFlutterEngine(it) }
        val content = FrameLayout(this)
        setContentView(content)
        flutterEngine.attachToActivity(this, reattach = kept != null)
        flutterEngine.platformViewsController.container = content
    }

    /** Key events go to the engine's key handling; one that nothing there handles goes on to the views. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyboard = flutterEngine.keyboard ?: return super.dispatchKeyEvent(event)
        keyboard.handle(event) { super.dispatchKeyEvent(event) }
        return true
    }

    /** Registers the app's plugins through its generated registrant. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
            .getMethod("registerWith", FlutterEngine::class.java)
            .invoke(null, flutterEngine)
    }

    override fun onDestroy() {
        flutterEngine.detachFromActivity(isChangingConfigurations)
        if (isChangingConfigurations) retainedEngine = flutterEngine else flutterEngine.destroy()
        super.onDestroy()
    }

    companion object {
        /** The engine a configuration change hands from the old activity to the new one. */
        private var retainedEngine: FlutterEngine? = null
    }
}
