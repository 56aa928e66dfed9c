// Stand-in for Play services' client options under a scrambled name (G2.o_2; not on Maven Central): the API's name.
package G2

class o_2(@JvmField val a: String)
