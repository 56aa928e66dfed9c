// Stand-in for the Flutter embedding's SettingsChannel.ConfigurationQueue.SentConfiguration (not served here).
package io.flutter.embedding.engine.systemchannels

/** A configuration sent on "flutter/settings", numbered [a]. */
class SentConfiguration(@JvmField val a: Int)
