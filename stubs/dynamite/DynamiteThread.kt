// Stand-in for Play services' dynamite loader thread (Play services is not on Maven Central): the "GmsDynamite"
// thread SdkUtils.getDynamiteClassLoader creates once and finds again by name, so it stays alive.
package dynamite

class DynamiteThread(group: ThreadGroup, name: String) : Thread(group, name) {
    init {
        isDaemon = true
    }

    override fun run() {
        val lock = Object()
        synchronized(lock) {
            while (true) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    return
                }
            }
        }
    }
}
