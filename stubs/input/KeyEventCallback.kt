// Stand-in for the Flutter embedding's key-event callback (not served here): told whether Dart handled a key event.
package input

fun interface KeyEventCallback {
    fun onHandled(handled: Boolean)
}
