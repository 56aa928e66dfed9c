package registry

/** The platform the SDK runs on. */
enum class Platform { Android, Invalid }

object PlatformHolder {
    @JvmField
    var platform: Platform = Platform.Invalid
}
