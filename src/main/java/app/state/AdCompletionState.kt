package app.state

/** How a shown ad ended: watched to the end, skipped, or not known. */
enum class AdCompletionState { COMPLETED, SKIPPED, UNKNOWN }
