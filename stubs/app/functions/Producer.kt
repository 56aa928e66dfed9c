// Stand-in for a Kotlin function type as WorkManager's executor helpers take it (WorkManager is not served here).
package app.functions

typealias Producer = () -> Any?
