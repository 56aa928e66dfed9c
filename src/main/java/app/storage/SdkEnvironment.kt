package app.storage

/** The environment error reports are filed under. */
enum class SdkEnvironment {
    PRODUCTION;

    companion object {
        val current = PRODUCTION
    }
}
