// Stand-in for a scrambled one-shot step flag (g5.f_2; its library is not named or served): [a] marks it done ([b]).
package g5

class f_2 {
    @JvmField var b = false

    fun a() {
        b = true
    }
}
