package app.util

import java.util.UUID

/** Ids of the SDK's ad requests. */
object IdGenerator {
    fun newId(): String = UUID.randomUUID().toString()
}
