// Stand-in for the Flutter embedding's SettingsChannel.ConfigurationQueue (not served here): the queue of configuration
// generations sent on "flutter/settings".
package io.flutter.embedding.engine.systemchannels

import java.util.concurrent.ConcurrentLinkedQueue

/** The configurations sent to Dart and not yet acknowledged, oldest first ([b]). */
class ConfigurationQueue {
    @JvmField val b = ConcurrentLinkedQueue<SentConfiguration>()
    private var generation = 0

    /** A new generation, queued until Dart answers it. */
    fun a(): SentConfiguration = SentConfiguration(generation++).also { b.add(it) }
}
