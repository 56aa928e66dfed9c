// Stand-in name for the coroutine Deferred that androidx.concurrent's future adapter turns into a ListenableFuture
// (SdkUtils.toFuture): kotlinx-coroutines' own type.
package async

typealias AsyncJob = kotlinx.coroutines.Deferred<*>
