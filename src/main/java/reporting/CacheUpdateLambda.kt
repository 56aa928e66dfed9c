/*
 * Callback that removes the given hosts from the reporter's pending entries, marks the owner step
 * completed and then refreshes the tracker.
 */
package reporting

import app.state.ProgressTracker
import ir.tapsell.mediation.report.ReportStorage

class CacheUpdateLambda(private val reporter: ReportStorage,private val hosts: List<String>,private val cache: ProgressTracker,private val owner:Int): Function0<Unit> {
  override fun invoke() {
    reporter.pending.removeAll(hosts)
    cache.completedSteps.add(owner)
    cache.update()
  }
}
