/*
 * Produces random strings: either a string of the requested length drawn from a fixed lowercase
 * letter and digit alphabet, or a random UUID in its standard text form.
 */
package app.timing

import java.util.Random
import java.util.UUID

internal object RandomStrings {
    private const val ALPHANUMERIC_CHARACTERS = "abcdefghijklmnopqrstuvxyz0123456789"
    private val random = Random()

    fun randomAlphanumeric(randomLength: Int): String {
        val builder = StringBuilder()
        val random = Random()
        // A length of zero or less gives an empty string, because the range is then empty.
        for (i in 1..randomLength) {
            try {
                val randomIndex = random.nextInt(ALPHANUMERIC_CHARACTERS.length)
                val randomChar = ALPHANUMERIC_CHARACTERS[randomIndex]
                builder.append(randomChar)
            } catch (e: Exception) {
                builder.append(random.nextInt(10))
            }
        }
        return builder.toString()
    }

    fun randomUuid(): String {
        return UUID.randomUUID().toString()
    }
}
