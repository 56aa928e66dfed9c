package app.config

/** An answer of the SDK's API: the remote [config] values and, for a registration, the [userId]. */
data class SdkConfigResponse(val config: Map<String, Any?>?, val userId: String?)
