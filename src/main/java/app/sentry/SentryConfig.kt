package app.sentry

import app.bridge.ConfigStore

/** The Sentry settings in the SDK's config: where error reports go and under which DSN. */
class SentryConfig(val configStore: ConfigStore) {
    val dsn: String get() = configStore.getString("sentryDsn", "")

    /** The envelope endpoint; error reports are sent only once it is configured. */
    val envelopeUrl: String get() = configStore.getString("sentryEnvelopeUrl", "")
}
