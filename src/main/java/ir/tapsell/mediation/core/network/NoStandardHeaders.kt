package ir.tapsell.mediation.core.network

/** On an API method (or as a request tag): only the [only] SDK headers are added to its requests. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoStandardHeaders(val only: Array<Header> = []) {
    enum class Header { SdkVersion, Platform, UserId }
}

/** The SDK headers every API request carries unless told otherwise. */
internal val defaultHeaders: Set<NoStandardHeaders.Header> = NoStandardHeaders.Header.values().toSet()
