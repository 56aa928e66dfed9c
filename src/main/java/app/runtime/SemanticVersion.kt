package app.runtime

import java.math.BigInteger

/**
 * A semantic version comparable to another one without losing compare precision.
 */
class SemanticVersion(
    /** Specifies major version of this semantic version. */
    val major: Int,
    /** Specifies pre-release version of this semantic version. */
    val preRelease: String,
    /** Specifies minor version of this semantic version. */
    val minor: Int,
    /** Specifies patch version of this semantic version. */
    val patch: Int,

    ) : Comparable<SemanticVersion> {

    /**
     * Computed once, on the first comparison involving this version.
     */
    @Suppress("UNCHECKED_CAST")
    private val bigInteger: BigInteger by lazy(
        ActionLambda(this, 0) as () -> BigInteger,
    )

    /**
     * The pre-release label is ignored, so 1.0.0-beta compares equal to 1.0.0.
     */
    override fun compareTo(other: SemanticVersion): Int {
        return bigInteger.compareTo(other.bigInteger)
    }

    /**
     * Matches compareTo: only major, minor and patch count, never preRelease.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is SemanticVersion) return false
        return major == other.major && minor == other.minor && patch == other.patch
    }

    /**
     * Uses only the fields equals uses, so equal versions hash alike.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String {
        // A blank pre-release label adds no suffix.
        return "$major.$minor.$patch" + if (preRelease.isNotBlank()) "-$preRelease" else ""
    }

    companion object {

        init {
            SemanticVersion(0, "", 0, 0)
        }

        /**
         * Version 0.1.0, since minor is the third argument.
         */
        val MINIMUM_VERSION = SemanticVersion(0, "", 1, 0)

        init {
            SemanticVersion(1, "", 0, 0)
        }

    }

}
