package reporting

/** Whether a fill or refill request got an ad. */
enum class FillResult { FILLED, FAILURE }
