// The Flutter embedding's platform-views controller step TaskRunner kind 27 calls, which the controller stand-in
// (stubs/io/flutter/plugin/platform, reworked by the engine work) does not hold yet: it turns the surface flag off.
package app.bridge2

fun io.flutter.plugin.platform.v.e(enabled: Boolean) {
    r = enabled
}
