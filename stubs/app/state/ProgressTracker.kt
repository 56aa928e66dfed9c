// Stand-in for the Metrix analytics SDK's step tracker (Metrix is not on Maven Central): the referrer sources each mark
// their step done (ReferrerLambda mode 0); once [steps] steps are done, [onComplete] runs, again after a new one.
package app.state

class ProgressTracker(private val steps: Int, private val onComplete: () -> Unit) {
    val completedSteps = LinkedHashSet<Int>()
    var notified = false

    fun update() {
        if (!notified && completedSteps.size >= steps) {
            notified = true
            onComplete()
        }
    }
}
