package app.json

/** Two Moshi adapters registered together, first then second (ActionFunction kind 6). */
class AdapterBundle(val firstAdapter: Any, val secondAdapter: Any)

/** A parsed JSON record of any shape, collected into a list (ActionFunction kind 7). */
typealias JsonRecord = Any
