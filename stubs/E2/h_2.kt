// Stand-in for Play services' API settings under a scrambled name (E2.h_2; not on Maven Central): [c] the defaults.
package E2

class h_2 {
    companion object {
        @JvmField val c = h_2()
    }
}
