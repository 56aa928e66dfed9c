/*
 * Moshi data classes that mirror the JSON body of a Sentry event. Nested classes hold the tags,
 * the app, OS, device and user contexts, and the exception frames. Each @Json annotation renames a
 * Kotlin property to its key in the payload, for example appId to "app_id". A non-null field must
 * always be filled when an event is built, while nullable ones may be left empty.
 */
package ir.tapsell.mediation.sentry.model

import com.squareup.moshi.Json

/** A Sentry event as the SDK sends it: level, message, tags, contexts, extra data and exceptions. */
data class SentryEventModel(
    val platform: String,
    val level: String,
    val release: String,
    val tags: TagsModel,
    val message: String,
    val modules: ModulesModel,
    val contexts: ContextModel,
    val extra: Map<String, Any>?,
    val exception: ExceptionModel?
) {
    /**
     * Reports the SDK version as the single module entry, keyed "tapsell-mediation".
     */
    data class ModulesModel(@Json(name = "tapsell-mediation") val sdkVersion: String)

    /**
     * Only id is required; the device ids may be absent.
     */
    data class UserModel(val id: String, val duid: String?, @Json(name = "android_id") val androidId: String?)

    /**
     * Holds tag values that are also present in the contexts (app id, SDK levels, OS version), so
     * they can be filtered on.
     */
    data class TagsModel(
        val brand: String?,
        @Json(name = "app_id") val appId: String,
        val environment: String,
        @Json(name = "target_sdk") val targetSdk: Int?,
        @Json(name = "min_sdk") val minSdk: Int?,
        val level: String,
        @Json(name = "os_version") val osVersion: String?
    )

    /**
     * All four sub-contexts are required, so an event cannot be built without app, OS, device and
     * user data.
     */
    data class ContextModel(val app: AppModel, val os: OsModel, val device: DeviceModel, val user: UserModel) {
        data class AppModel(
            @Json(name = "app_name") val name: String,
            @Json(name = "app_identifier") val id: String,
            @Json(name = "app_version") val version: String?,
            @Json(name = "app_build") val versionCode: Long?,
            @Json(name = "min_sdk") val minSdk: Int?,
            @Json(name = "target_sdk") val targetSdk: Int?
        )

        /**
         * The API level and the rooted flag are required here, unlike the optional version string.
         */
        data class OsModel(val name: String, val version: String?, @Json(name = "api_level") val apiLevel: Int, val rooted: Boolean)

        /**
         * The screen size is sent as text under "screen_resolution"; simulator is the only
         * required flag.
         */
        data class DeviceModel(
            val brand: String?,
            val model: String?,
            val family: String?,
            val arch: String?,
            val manufacturer: String?,
            val orientation: String?,
            @Json(name = "memory_size") val memorySize: Long?,
            @Json(name = "free_memory") val freeMemory: Long?,
            @Json(name = "low_memory") val lowMemory: Boolean?,
            val simulator: Boolean,
            val rotation: Int?,
            @Json(name = "screen_dpi") val screenDpi: Int?,
            @Json(name = "screen_resolution") val screenSize: String
        )
    }

    data class ExceptionModel(val values: List<Item>) {
        data class Item(val type: String?, val value: String?, val module: String?, val stacktrace: StackTraceModel) {
            data class StackTraceModel(val frames: List<FrameModel>) {
                /**
                 * The module, function and line number are required for each frame, while the file
                 * name may be null.
                 */
                data class FrameModel(
                    val filename: String?,
                    val module: String,
                    @Json(name = "in_app") val inApp: Boolean,
                    val function: String,
                    val lineno: Int
                )
            }
        }
    }
}
