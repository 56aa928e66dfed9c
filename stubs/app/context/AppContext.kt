// Stand-in for Sentry's options as a crash report keeps them (see app/telemetry).
package app.context

class AppContext(@JvmField val options: app.telemetry.TelemetryOptions)
