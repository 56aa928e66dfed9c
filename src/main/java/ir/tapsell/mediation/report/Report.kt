/*
 * Defines the sealed family of reports that Moshi serializes: Fill, Refill, Revenue, and the
 * abstract Impression base that the event-specific impression classes extend. Every report keeps
 * the same request context, privacy flags, timestamp, id and device time in the base class. Each
 * subclass adds what its event needs. Identity depends on id alone, so reports can be compared or
 * deduplicated regardless of their other contents.
 */
package ir.tapsell.mediation.report

import app.timing.Duration
import app.timing.RandomStrings
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.adnetwork.model.AdapterInfo
import ir.tapsell.mediation.adnetwork.adapter.AdRevenue
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import reporting.FillResult
import connectivity.ConnectionType
import app.privacy.PrivacyDefaults

/**
 * connectionType is written under the JSON key "connection"; the other base properties keep their
 * own names. adapterInfo and extraId may be null, and every other property is required. Subclasses
 * pass these values by position, so this parameter order decides which argument lands in which
 * property.
 */
sealed class Report(
    val requestId: String,
    val zoneId: String,
    val configId: String,
    @property:Json(name = "connection") val connectionType: ConnectionType,
    val privacySettings: PrivacySettings,
    val adapterInfo: AdapterInfo?,
    val extraId: String?,
    val requestResponseLatency: Duration,
    val time: Duration,
    val id: String,
    val deviceTimeInfo: DeviceTimeInfo
) {

    /**
     * Two reports are equal if their [id] is equal.
     */
    override fun equals(other: Any?) = other is Report && id == other.id
    /**
     * Hashing only the id matches the equals above. Two reports with the same id, for example one
     * rebuilt with its id passed explicitly, share a hash and count as a single entry in a HashSet
     * or as a single key in a HashMap.
     */
    override fun hashCode() = id.hashCode()

    /**
     * Holds the per-network fill responses under the JSON key "response", together with the
     * overall result and the waterfallId. When privacySettings, time or id are omitted, they are
     * filled per instance from PrivacyDefaults and a fresh random UUID.
     */
    @JsonClass(generateAdapter = true)
    class Fill(
        requestId: String,
        zoneId: String,
        configId: String,
        connectionType: ConnectionType,
        adapterInfo: AdapterInfo?,
        extraId: String?,
        requestResponseLatency: Duration,
        val waterfallId: String,
        @Json(name = "response") val fillResponse: List<AdNetworkFillResponse>,
        val result: FillResult,
        deviceTimeInfo: DeviceTimeInfo,
        privacySettings: PrivacySettings =
            PrivacySettings(
                PrivacyDefaults.attributionActive,
                PrivacyDefaults.adPersonalizationAllowed,
                PrivacyDefaults.adTargetingAllowed
            ),
        time: Duration = PrivacyDefaults.epochTime(),
        id: String = RandomStrings.randomUuid()
    ) : Report(requestId, zoneId, configId, connectionType, privacySettings, adapterInfo, extraId, requestResponseLatency, time, id, deviceTimeInfo)

    /**
     * Has the same shape as Fill, but without a waterfallId. Its fillResponse list is also
     * serialized under "response", and the three defaults work the same way.
     */
    @JsonClass(generateAdapter = true)
    class Refill(
        requestId: String,
        zoneId: String,
        configId: String,
        connectionType: ConnectionType,
        adapterInfo: AdapterInfo?,
        extraId: String?,
        requestResponseLatency: Duration,
        @Json(name = "response") val fillResponse: List<AdNetworkFillResponse>,
        val result: FillResult,
        deviceTimeInfo: DeviceTimeInfo,
        privacySettings: PrivacySettings =
            PrivacySettings(
                PrivacyDefaults.attributionActive,
                PrivacyDefaults.adPersonalizationAllowed,
                PrivacyDefaults.adTargetingAllowed
            ),
        time: Duration = PrivacyDefaults.epochTime(),
        id: String = RandomStrings.randomUuid()
    ) : Report(requestId, zoneId, configId, connectionType, privacySettings, adapterInfo, extraId, requestResponseLatency, time, id, deviceTimeInfo)

    /**
     * Adds the waterfallId and the AdRevenue. Unlike Fill, deviceTimeInfo comes before these extra
     * fields, so positional callers must follow this class's order, not Fill's. Defaults for
     * privacySettings, time and id are evaluated anew for each instance.
     */
    @JsonClass(generateAdapter = true)
    class Revenue(
        requestId: String,
        zoneId: String,
        configId: String,
        connectionType: ConnectionType,
        adapterInfo: AdapterInfo?,
        extraId: String?,
        requestResponseLatency: Duration,
        deviceTimeInfo: DeviceTimeInfo,
        val waterfallId: String,
        val revenue: AdRevenue,
        privacySettings: PrivacySettings =
            PrivacySettings(
                PrivacyDefaults.attributionActive,
                PrivacyDefaults.adPersonalizationAllowed,
                PrivacyDefaults.adTargetingAllowed
            ),
        time: Duration = PrivacyDefaults.epochTime(),
        id: String = RandomStrings.randomUuid()
    ) : Report(requestId, zoneId, configId, connectionType, privacySettings, adapterInfo, extraId, requestResponseLatency, time, id, deviceTimeInfo)

    /** Base of the impression reports (the `Report$Impression$X` classes), told apart by "state". */
    abstract class Impression(
        requestId: String,
        zoneId: String,
        configId: String,
        extraId: String?,
        connectionType: ConnectionType,
        adapterInfo: AdapterInfo?,
        val waterfallId: String,
        requestResponseLatency: Duration,
        deviceTimeInfo: DeviceTimeInfo,
        privacySettings: PrivacySettings,
        time: Duration,
        id: String
    ) : Report(requestId, zoneId, configId, connectionType, privacySettings, adapterInfo, extraId, requestResponseLatency, time, id, deviceTimeInfo)
}
