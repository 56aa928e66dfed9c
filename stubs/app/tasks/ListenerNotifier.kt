// Stand-in for the Metrix Flutter plugin's listener call (the plugin is not on Maven Central): kind 1 hands a
// session number to its session-number listener (ReferrerLambda mode 1).
package app.tasks

import reporting.ReferrerLambda

class ListenerNotifier(private val listener: Any, private val value: Int, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 1) ReferrerLambda(listener, value, 1).invoke()
    }
}
