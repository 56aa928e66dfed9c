/*
 * Registers subtype adapter factories on a Moshi builder so that polymorphic mediation types are
 * read and written by a label under a discriminator key. The keys are jsonType for ad options and
 * both ad configs, adType for waterfall responses, state for impressions and type for reports.
 * Each factory is filled with label-to-subtype pairs and then added to the builder, and only the
 * ad options factory also gets a fallback value. Labels are scoped per factory, so REWARDED can
 * name a different class in each.
 */
package ir.tapsell.mediation

import adoptions.SimpleAdOptions

import com.google.android.gms.internal.measurement.n2
import com.squareup.moshi.Moshi

import ir.tapsell.mediation.adnetwork.AdNetworkAdConfig
import ir.tapsell.mediation.adnetwork.AdOptions
import ir.tapsell.mediation.network.model.RawAdNetworkAdConfig
import ir.tapsell.mediation.network.model.WaterfallResponse
import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.report.`Report$Impression$Clicked`
import ir.tapsell.mediation.report.`Report$Impression$Closed`
import ir.tapsell.mediation.report.`Report$Impression$Failed`
import ir.tapsell.mediation.report.`Report$Impression$Initial`
import ir.tapsell.mediation.report.`Report$Impression$Rewarded`
import ir.tapsell.mediation.report.`Report$Impression$Verified`

import ir.tapsell.mediation.report.Report.Impression

import app.timing.SubtypeAdapterFactory

object JsonSubtypesConfig : (Moshi.Builder) -> Unit {
    override fun invoke(registry: Moshi.Builder) {
        val adOptionsFactory: SubtypeAdapterFactory = n2.k(AdOptions::class.java, "jsonType")
        // objectSubtype maps a label to a fixed SimpleAdOptions instance, while NATIVE below is
        // mapped to a class instead.
        adOptionsFactory.objectSubtype(SimpleAdOptions.REWARDED, "REWARDED")
        adOptionsFactory.objectSubtype(SimpleAdOptions.INTERSTITIAL, "INTERSTITIAL")
        adOptionsFactory.objectSubtype(SimpleAdOptions.APP_OPEN, "APP_OPEN")
        adOptionsFactory.objectSubtype(SimpleAdOptions.BANNER, "BANNER")
        adOptionsFactory.subtype(AdOptions.Native::class.java, "NATIVE")
        adOptionsFactory.objectSubtype(SimpleAdOptions.PRE_ROLL, "PRE_ROLL")
        val fallback = SimpleAdOptions.DEFAULT
        // DEFAULT must not equal any instance already labelled; otherwise this throws
        // IllegalArgumentException before the factory is added, which ends invoke and leaves every
        // later factory unregistered.
        if (adOptionsFactory.subtypeInstances.containsValue(fallback)) {
            throw IllegalArgumentException("Subtypes and labels must be unique.")
        }
        adOptionsFactory.fallback = fallback
        registry.add(adOptionsFactory)

        // Unlike ad options, this factory and the ones after it get no fallback value.
        val adConfigFactory: SubtypeAdapterFactory = n2.k(AdNetworkAdConfig::class.java, "jsonType")
        adConfigFactory.subtype(AdNetworkAdConfig.Rewarded::class.java, "REWARDED")
        adConfigFactory.subtype(AdNetworkAdConfig.Interstitial::class.java, "INTERSTITIAL")
        adConfigFactory.subtype(AdNetworkAdConfig.AppOpen::class.java, "APP_OPEN")
        adConfigFactory.subtype(AdNetworkAdConfig.Banner::class.java, "BANNER")
        adConfigFactory.subtype(AdNetworkAdConfig.Native::class.java, "NATIVE")
        adConfigFactory.subtype(AdNetworkAdConfig.PreRoll::class.java, "PRE_ROLL")
        registry.add(adConfigFactory)

        val rawAdConfigFactory: SubtypeAdapterFactory = n2.k(RawAdNetworkAdConfig::class.java, "jsonType")
        rawAdConfigFactory.subtype(RawAdNetworkAdConfig.Rewarded::class.java, "REWARDED")
        rawAdConfigFactory.subtype(RawAdNetworkAdConfig.Interstitial::class.java, "INTERSTITIAL")
        rawAdConfigFactory.subtype(RawAdNetworkAdConfig.AppOpen::class.java, "APP_OPEN")
        rawAdConfigFactory.subtype(RawAdNetworkAdConfig.Banner::class.java, "BANNER")
        rawAdConfigFactory.subtype(RawAdNetworkAdConfig.Native::class.java, "NATIVE")
        rawAdConfigFactory.subtype(RawAdNetworkAdConfig.PreRoll::class.java, "PRE_ROLL")
        registry.add(rawAdConfigFactory)

        // Waterfall responses use adType as their key and have no APP_OPEN label, unlike the two
        // ad-config factories.
        val waterfallFactory: SubtypeAdapterFactory = n2.k(WaterfallResponse::class.java, "adType")
        waterfallFactory.subtype(WaterfallResponse.Rewarded::class.java, "REWARDED")
        waterfallFactory.subtype(WaterfallResponse.Interstitial::class.java, "INTERSTITIAL")
        waterfallFactory.subtype(WaterfallResponse.Banner::class.java, "BANNER")
        waterfallFactory.subtype(WaterfallResponse.Native::class.java, "NATIVE")
        waterfallFactory.subtype(WaterfallResponse.PreRoll::class.java, "PRE_ROLL")
        registry.add(waterfallFactory)

        // Impression subtypes are told apart by their state value, from INITIAL through REWARDED.
        val impressionFactory: SubtypeAdapterFactory = n2.k(Impression::class.java, "state")
        impressionFactory.subtype(`Report$Impression$Initial`::class.java, "INITIAL")
        impressionFactory.subtype(`Report$Impression$Verified`::class.java, "VERIFIED")
        impressionFactory.subtype(`Report$Impression$Failed`::class.java, "FAILED")
        impressionFactory.subtype(`Report$Impression$Closed`::class.java, "CLOSED")
        impressionFactory.subtype(`Report$Impression$Clicked`::class.java, "CLICKED")
        impressionFactory.subtype(`Report$Impression$Rewarded`::class.java, "REWARDED")
        registry.add(impressionFactory)

        val reportFactory: SubtypeAdapterFactory = n2.k(Report::class.java, "type")
        reportFactory.subtype(Report.Fill::class.java, "FILL")
        reportFactory.subtype(Report.Refill::class.java, "REFILL")
        // Impression is both a labelled subtype here and the base of the factory above, so an
        // impression report carries type IMPRESSION and also a state label naming its concrete
        // class.
        reportFactory.subtype(Impression::class.java, "IMPRESSION")
        reportFactory.subtype(Report.Revenue::class.java, "REVENUE")
        registry.add(reportFactory)
    }
}
