// Stand-in for the Adivery Flutter plugin's event sink (the plugin is not on Maven Central): AdEventListener2 hands
// each Adivery callback to [target], which calls the method of that name on the plugin's channel to the Dart side.
package app.ads.bridge

import io.flutter.plugin.common.MethodChannel

class AdEventSink(channel: MethodChannel) {
    @JvmField
    val target = Target(channel)

    class Target(private val channel: MethodChannel) {
        fun send(method: String, arguments: Any?, result: MethodChannel.Result?) = channel.invokeMethod(method, arguments, result)
    }
}
