package ir.tapsell.mediation.adnetwork

/** Per-format options of an ad network's config ("jsonType" label; the plain formats are SimpleAdOptions). */
interface AdOptions {
    /** Native ad options: whether a video starts by itself. */
    class Native(val autoPlay: Boolean = false) : AdOptions
}
