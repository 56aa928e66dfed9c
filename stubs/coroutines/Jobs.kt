// kotlinx.coroutines' Job and Deferred under the names PluginDispatcher uses.
package coroutines

typealias BackgroundJob = kotlinx.coroutines.Job
typealias DeferredValue = kotlinx.coroutines.Deferred<*>
