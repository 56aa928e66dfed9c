// Stand-in for Kotlin's property reference under a scrambled name (r6.i_2).
package r6

typealias i_2 = kotlin.reflect.KProperty<*>
