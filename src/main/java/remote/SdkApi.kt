package remote

import app.config.SdkConfigResponse
import ir.tapsell.mediation.report.Report
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.SkipCallbackExecutor
import retrofit2.http.QueryMap

/**
 * The mediation SDK's API at the configured "apiBaseUrl": remote config, user id and reports. Its
 * suspend calls resume on OkHttp's thread rather than the main thread (SkipCallbackExecutor).
 */
interface SdkApi {
    /** The SDK's remote config. */
    @GET("config")
    @SkipCallbackExecutor
    suspend fun load(): SdkConfigResponse

    /** Registers this device and answers its user id. */
    @POST("user")
    @SkipCallbackExecutor
    suspend fun save(): SdkConfigResponse

    /** A zone's waterfall, for the params "zone_id", "request_id" and "request_params" (MultiStepAction kind 9). */
    @GET("waterfall")
    fun waterfall(@QueryMap params: Map<String, String>): Call<ResponseBody>

    @POST("reports")
    @SkipCallbackExecutor
    suspend fun sendReports(@Body reports: List<@JvmSuppressWildcards Report>)
}
