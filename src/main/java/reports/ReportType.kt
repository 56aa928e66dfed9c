package reports

/** What the SDK asks the ad server for: REQUEST is a zone's waterfall for an ad request. */
enum class ReportType { REQUEST }
