// Stand-in for an outside host and its registration (PlatformBridge kind 23; the library is not recovered): the
// registration keeps the callback it is given.
package host

class HostComponent

class Registration {
    @JvmField
    var callback: Any? = null
}
