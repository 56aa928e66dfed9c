// Stand-in for the holder of Sentry's client-report storage (scrambled B2.j_2): [b] is the storage (O4.e).
package B2

class j_2(@JvmField val b: Any?)
