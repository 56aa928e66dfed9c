// Stand-in for the Flutter embedding's plugin API (io.flutter.embedding.engine.plugins), which no
// registry here serves: only the members the app's plugins use.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    class FlutterPluginBinding(
        val applicationContext: Context,
        val binaryMessenger: BinaryMessenger,
        val platformViewRegistry: PlatformViewRegistry
    )

    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)
}

interface PluginRegistry {
    fun add(plugin: FlutterPlugin)
}
