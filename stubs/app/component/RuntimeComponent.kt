// Stand-in for Google datatransport's runtime component (not on Maven Central): the providers of its dependency
// graph, as AdvertisingInfoProvider.buildComponent wires them.
package app.component

class RuntimeComponent {
    var executorProvider: Any? = null
    var contextFactory: Any? = null
    var backendProvider: Any? = null
    var configFactory: Any? = null
    var storeProvider: Any? = null
    var runtimeProvider: Any? = null
}
