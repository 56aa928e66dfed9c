/*
 * Holds a device's total memory, free memory and low-memory flag; each may be null.
 */
package app.sentry

data class MemoryInfo(
    val total: Long?,
    val free: Long?,
    val lowMemory: Boolean?
)
