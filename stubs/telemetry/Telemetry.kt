// Sentry's pieces under the names PluginDispatcher uses (stand-ins in stubs/app/telemetry), and its scope.
package telemetry

typealias LogLevel = app.telemetry.LogLevel
typealias TelemetryOptions = app.telemetry.TelemetryOptions

/** Told when a scope has no session. */
interface MissingSessionCallback {
    fun onSessionMissing()
}

class SessionScope(@JvmField val options: Any)

class SessionEvent

class SessionHandler
