// Stand-in for WorkManager's TaskExecutor (not on Maven Central).
package app.tasks

interface TaskExecutor
