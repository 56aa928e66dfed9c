// Stand-in for the legacy Tapsell SDK's ad model and resources (ir.tapsell.sdk TapsellAd and R; not
// served by any registry): an ad's VAST tracking URLs, and the sound icons, here the framework's.
package ir.tapsell.sdk

/** An ad; [ad] its content, with the creative's VAST tracking data. */
class TapsellAd(@JvmField val ad: Content?) {
    class Content(@JvmField val creative: Creative?)

    class Creative(@JvmField val vastTrackingData: VastTrackingData?)

    /** The URLs to call when the user mutes or unmutes the video. */
    class VastTrackingData(@JvmField val muteTrackerUrls: List<String?>?, @JvmField val unmuteTrackerUrls: List<String?>?)
}

object R {
    object drawable {
        const val ic_sound_off = android.R.drawable.ic_lock_silent_mode
        const val ic_sound_on = android.R.drawable.ic_lock_silent_mode_off
    }
}
