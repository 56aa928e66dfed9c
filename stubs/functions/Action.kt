// A no-argument Kotlin function under the name TaskRunner uses.
package functions

typealias Action = () -> Unit
