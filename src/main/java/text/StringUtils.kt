package text

/** String helpers of the mediation SDK. */
object StringUtils {
    /** [text] cut to at most [maxLength] characters. */
    fun truncate(maxLength: Int, text: String): String =
        if (text.length <= maxLength) text else text.substring(0, maxLength)
}
