package datasources

/** A source of data for Sentry reports. */
interface SentryDataProvider {
    fun provideData(): Map<*, *>
}
