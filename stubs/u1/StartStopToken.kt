// Stand-in for WorkManager's StartStopToken (WorkManager is not on Maven Central): marks a started generation of a work.
package u1

class i_2(@JvmField val a: C1.j_2)
