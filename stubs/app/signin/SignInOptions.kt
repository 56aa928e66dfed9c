// Stand-in for Play services' sign-in client options (not on Maven Central).
package app.signin

class SignInOptions private constructor() {
    companion object {
        val DEFAULT = SignInOptions()
    }
}
