/*
 * Supplies Sentry with a snapshot of mediation state: stored report counts by class, hosts the
 * proxy selector did not proxy, and proxy failure counts. The last two are cleared after copying,
 * so each call reports only what built up since the previous one.
 */
package ir.tapsell.mediation

import datasources.SentryDataProvider

import ir.tapsell.mediation.report.Report
import ir.tapsell.mediation.report.ReportStorage

import proxy.MediatorProxySelector

import app.sentry.SentryReporter

class ReportSnapshotProvider(
    val sentry: SentryReporter,
    val reportStorage: ReportStorage,
    val proxyManager: MediatorProxySelector
) : SentryDataProvider {
    override fun provideData(): Map<*, *> {
        // For example, two Fill reports and one Revenue report give Fill to 2 and Revenue to 1.
        val storedReportCounts =
            reportStorage.storedReports.toList()
                .groupBy { report: Report -> report::class.simpleName }
                .mapValues { it.value.size }

        val notProxiedDomains = proxyManager.unproxiedHosts.toList()
        proxyManager.unproxiedHosts.clear()

        val proxyFailures = proxyManager.failureCounts.toMap()
        proxyManager.failureCounts.clear()

        return mapOf(
            "MediationReportsStorage" to storedReportCounts,
            "MediationNotProxiedDomains" to notProxiedDomains,
            "MediationProxyFailure" to proxyFailures.mapKeys { it.key.toString() }
        )
    }
}
