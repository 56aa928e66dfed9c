// Stand-in for the Flutter embedding's SettingsChannel.ConfigurationQueue.SentConfiguration (not served here).
package o4

/** A configuration sent on "flutter/settings", numbered [a]. */
class q_2(@JvmField val a: Int)
