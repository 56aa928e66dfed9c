package app.errors

/** Told of a failure by its message (ActionLambda 7). */
fun interface ErrorReporter {
    fun report(message: String)
}
