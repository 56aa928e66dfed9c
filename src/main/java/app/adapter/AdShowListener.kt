/*
 * Every show event goes through report, which gives one builder the fill, the configured app id
 * and the current device time, then stores the result. Only a close does more: it also posts its
 * completion state to the publisher's listener through SdkExecutors.v.
 */
package app.adapter

import app.ads.DispatchLambda
import app.bridge.NativeAdViewListener
import app.state.AdCompletionState
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.report.`Report$Impression$Clicked`
import ir.tapsell.mediation.report.`Report$Impression$Closed`
import ir.tapsell.mediation.report.`Report$Impression$Initial`
import ir.tapsell.mediation.report.`Report$Impression$Rewarded`
import ir.tapsell.mediation.report.ReportStorage
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.sdk.N_2
import ir.tapsell.mediation.report.Report.Impression as ImpressionReport

/**
 * The mediation SDK's show listener for one filled ad ([subject]): each show event is stored as an
 * impression report through [reporter]; a close also reaches the publisher's [listener]
 * (DispatchLambda 25). A failed show is DispatchLambda 23.
 */
open class AdShowListener(
    val reporter: ReportStorage,
    val subject: AdFillInfo,
    val listener: N_2?,
) : NativeAdViewListener {

    override fun onAdImpression() = report { f, appId, time ->
        `Report$Impression$Initial`(f.a, f.c, f.b, appId, f.h, f.e, f.f, f.g, time)
    }

    override fun onAdClicked() = report { f, appId, time ->
        `Report$Impression$Clicked`(f.a, f.c, f.b, appId, f.h, f.e, f.f, f.g, time)
    }

    override fun onAdClosed(state: AdCompletionState) {
        // The close is stored as a report before the publisher hears of it. A null listener only
        // skips that notification.
        report { f, appId, time -> `Report$Impression$Closed`(f.a, f.c, f.b, appId, f.h, f.e, f.f, f.g, time, state) }
        listener?.let { SdkExecutors.v(DispatchLambda(it, 25, state)) }
    }

    override fun onAdRewarded() = report { f, appId, time ->
        `Report$Impression$Rewarded`(f.a, f.c, f.b, appId, f.h, f.e, f.f, f.g, time)
    }

    /**
     * All four events get the same fill, app id and time. They differ only in report class, plus
     * the state for a close.
     */
    private fun report(build: (AdFillInfo, String, DeviceTimeInfo) -> ImpressionReport) {
        // The app id is read from the reporter's config under "id", with the placeholder given as
        // the fallback.
        reporter.add(build(subject, reporter.config.getString("id", "APP_ID_PLACEHOLDER"), reporter.timeProvider.currentTimeInfo()))
    }
}
