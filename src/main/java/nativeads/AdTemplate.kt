package nativeads

/** The layout a native ad view shows its ad in. */
enum class AdTemplate { COMPACT, FEED, MEDIA }
