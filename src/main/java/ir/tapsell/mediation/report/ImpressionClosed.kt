/*
 * Models the report for a closed impression. It keeps the shared impression context in
 * Report.Impression and adds the ad's completion state. Moshi builds the JSON adapter from the
 * class annotation.
 */
package ir.tapsell.mediation.report

import app.timing.Duration
import app.timing.RandomStrings
import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.adnetwork.model.AdapterInfo
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import app.state.AdCompletionState
import ir.tapsell.mediation.report.Report.Impression as ImpressionReport
import connectivity.ConnectionType
import app.privacy.PrivacyDefaults

/**
 * completionState is the only field this class holds itself, and it has no default, so every
 * caller must supply it. The other arguments are reordered into Impression's positional order:
 * waterfallId moves from second to seventh place. Omitted privacySettings, time and id are filled
 * per instance from PrivacyDefaults and a fresh random UUID.
 */
@JsonClass(generateAdapter = true)
class `Report$Impression$Closed`(
    requestId: String,
    waterfallId: String,
    zoneId: String,
    configId: String,
    connectionType: ConnectionType,
    adapterInfo: AdapterInfo?,
    extraId: String?,
    requestResponseLatency: Duration,
    deviceTimeInfo: DeviceTimeInfo,
    val completionState: AdCompletionState,
    privacySettings: PrivacySettings =
        PrivacySettings(
            PrivacyDefaults.attributionActive,
            PrivacyDefaults.adPersonalizationAllowed,
            PrivacyDefaults.adTargetingAllowed
        ),
    time: Duration = PrivacyDefaults.epochTime(),
    id: String = RandomStrings.randomUuid()
) : ImpressionReport(
    requestId,
    zoneId,
    configId,
    extraId,
    connectionType,
    adapterInfo,
    waterfallId,
    requestResponseLatency,
    deviceTimeInfo,
    privacySettings,
    time,
    id
)
