// Stand-in for the Flutter embedding's SettingsChannel.ConfigurationQueue (not served here): the queue of configuration
// generations sent on "flutter/settings".
package C1

import java.util.concurrent.ConcurrentLinkedQueue

/** The configurations sent to Dart and not yet acknowledged, oldest first ([b]). */
class m_2 {
    @JvmField val b = ConcurrentLinkedQueue<o4.q_2>()
    private var generation = 0

    /** A new generation, queued until Dart answers it. */
    fun a(): o4.q_2 = o4.q_2(generation++).also { b.add(it) }
}
