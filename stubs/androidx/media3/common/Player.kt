// Stand-in for media3's Player and TrackSelectionParameters (androidx.media3.common), not served by Maven Central:
// the commands a player offers and the settings it picks tracks by.
package androidx.media3.common

interface Player {
    fun isCommandAvailable(command: Int): Boolean

    val trackSelectionParameters: TrackSelectionParameters

    fun setTrackSelectionParameters(parameters: TrackSelectionParameters)

    /** Told of the player's events. */
    interface Listener {
        fun onRenderedFirstFrame() = Unit
    }
}

/** Which track types carry a manual choice or are turned off, and the text-track preferences. */
class TrackSelectionParameters private constructor(builder: Builder) {
    val overriddenTrackTypes: Set<Int> = builder.overriddenTrackTypes.toSet()
    val disabledTrackTypes: Set<Int> = builder.disabledTrackTypes.toSet()
    val ignoredTextSelectionFlags: Int = builder.ignoredTextSelectionFlags
    val preferredTextLanguage: String? = builder.preferredTextLanguage
    val preferredTextRoleFlags: Int = builder.preferredTextRoleFlags

    fun buildUpon() = Builder(this)

    class Builder(from: TrackSelectionParameters?) {
        internal val overriddenTrackTypes: MutableSet<Int> = from?.overriddenTrackTypes.orEmpty().toMutableSet()
        internal val disabledTrackTypes: MutableSet<Int> = from?.disabledTrackTypes.orEmpty().toMutableSet()
        internal var ignoredTextSelectionFlags: Int = from?.ignoredTextSelectionFlags ?: 0
        internal var preferredTextLanguage: String? = from?.preferredTextLanguage
        internal var preferredTextRoleFlags: Int = from?.preferredTextRoleFlags ?: 0

        fun clearOverridesOfType(trackType: Int) = apply { overriddenTrackTypes.remove(trackType) }

        fun setTrackTypeDisabled(trackType: Int, disabled: Boolean) = apply {
            if (disabled) disabledTrackTypes.add(trackType) else disabledTrackTypes.remove(trackType)
        }

        fun setIgnoredTextSelectionFlags(flags: Int) = apply { ignoredTextSelectionFlags = flags }

        fun setPreferredTextLanguage(language: String?) = apply { preferredTextLanguage = language }

        fun setPreferredTextRoleFlags(flags: Int) = apply { preferredTextRoleFlags = flags }

        fun build() = TrackSelectionParameters(this)
    }
}
