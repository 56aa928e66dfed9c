// Stand-in for Kotlin's Ref.ObjectRef under its scrambled name in the Adivery SDK (built with -Xallow-kotlin-package).
package kotlin.jvm.internal

class t_2 {
    @JvmField var element: Any? = null
}
