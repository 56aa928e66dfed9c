// Stand-in for WorkManager's ForegroundProcessor (not on Maven Central).
package app.foreground

interface ForegroundHandler
