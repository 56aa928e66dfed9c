package app.core

import app.plugin.PluginHub
import ir.tapsell.mediation.core.moshi.MoshiProvider
import ir.tapsell.mediation.sentry.model.Header1Model
import ir.tapsell.mediation.sentry.model.Header2Model
import ir.tapsell.mediation.sentry.model.SentryEventModel
import reporting.SentryService

/** Carries Sentry envelopes (also named SentryBridge): the service and the JSON of its three parts. */
class EnvelopeCourier(val moshiProvider: MoshiProvider, val pluginHub: PluginHub) {
    lateinit var sentryService: SentryService

    val header1Adapter by lazy { moshiProvider.moshi.adapter(Header1Model::class.java) }
    val header2Adapter by lazy { moshiProvider.moshi.adapter(Header2Model::class.java) }
    val eventAdapter by lazy { moshiProvider.moshi.adapter(SentryEventModel::class.java) }
}
