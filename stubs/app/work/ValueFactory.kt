// Stand-in for a library factory the tree does not name further: it makes the value SdkTaskLambda kind 10 creates
// lazily.
package app.work

fun interface ValueFactory {
    fun create(): Any?
}
