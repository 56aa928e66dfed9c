/*
 * Models the report for a verified impression. It adds no fields and passes every argument to
 * Report.Impression, which stores them with the shared Report properties. Moshi builds the JSON
 * adapter from the class annotation.
 */
package ir.tapsell.mediation.report

import app.timing.Duration
import app.timing.RandomStrings
import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.adnetwork.model.AdapterInfo
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.report.Report.Impression as ImpressionReport
import connectivity.ConnectionType
import app.privacy.PrivacyDefaults

/**
 * The constructor takes waterfallId second, but the superclass call places it seventh, as
 * Impression expects. Keep both lists aligned when editing. Omitted privacySettings, time and id
 * are computed for each instance, so the default id makes every verified report distinct under
 * equals.
 */
@JsonClass(generateAdapter = true)
class `Report$Impression$Verified`(
    requestId: String,
    waterfallId: String,
    zoneId: String,
    configId: String,
    connectionType: ConnectionType,
    adapterInfo: AdapterInfo?,
    extraId: String?,
    requestResponseLatency: Duration,
    deviceTimeInfo: DeviceTimeInfo,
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
