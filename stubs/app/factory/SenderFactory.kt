// Stand-in for Sentry's SendFireAndForgetFactory (see app/telemetry).
package app.factory

import app.telemetry.CachedSender
import app.telemetry.EventHub
import app.telemetry.TelemetryOptions

fun interface SenderFactory {
    fun create(hub: EventHub, options: TelemetryOptions): CachedSender?
}
