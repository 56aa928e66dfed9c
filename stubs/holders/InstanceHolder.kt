// Stand-in for a holder of one instance in Flutter's key-event channel and in Google datatransport's providers (not
// served here): PlatformBridge reads [instance] (kind 14) or [get] (its clock).
package holders

class InstanceHolder(@JvmField val instance: Any?) {
    fun get(): Any? = instance
}
