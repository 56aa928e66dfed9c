// Stand-in for WorkManager's per-work network request (WorkManager is not on Maven Central).
package actions

class ConstraintRequest
