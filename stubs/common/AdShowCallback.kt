// Stand-in for the library class whose callback (DispatchLambda 0) enqueues a WorkManager request with the context it
// holds in [subject].
package common

class AdShowCallback(@JvmField val subject: Any?)
