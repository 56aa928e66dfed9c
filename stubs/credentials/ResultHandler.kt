// Stand-in for a Kotlin result callback as Play services' sign-in pieces take it (not served here).
package credentials

typealias ResultHandler = (Any?) -> Unit
