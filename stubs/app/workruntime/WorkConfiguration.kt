// Stand-in for WorkManager's Configuration and WorkerParameters.RuntimeExtras (not on Maven Central).
package app.workruntime

class WorkConfiguration

class RuntimeExtras
