// Stand-in for the Flutter embedding's spell-check channel handler (the embedding is not served here): each
// "flutter/spellcheck" call goes to the spell-check handler kept in its owner (PluginHub kind 27).
package handlers

import app.plugin.PluginHub
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ChannelCallHandler(private val owner: PluginHub, private val kind: Int) : MethodChannel.MethodCallHandler {
    /** With no spell-check handler set, the call gets no reply. */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        (owner.target as MethodChannel.MethodCallHandler? ?: return).onMethodCall(call, result)
    }
}
