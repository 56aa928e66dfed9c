// Stand-in for WorkManager's WorkLauncherImpl (not served here): starts work through its processor.
package app.common

class WorkStarter(@JvmField val processor: Any)
