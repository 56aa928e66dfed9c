package app.mediation

import app.logging.Logger
import app.storage.TapsellStorage
import app.tasks.TaskQueue
import com.google.android.gms.internal.measurement.SdkExecutors
import corecomponent.CoreComponent
import ir.tapsell.mediation.ad.waterfall.Waterfall
import ir.tapsell.mediation.network.model.WaterfallResponse
import okhttp3.ResponseBody
import remote.SdkApi
import reports.ReportType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Receives a zone's waterfall (AdActionTask kind 4, MultiStepAction kind 8; also named WaterfallListener). */
fun interface WaterfallCallback {
    fun onWaterfall(waterfall: Waterfall)
}

/**
 * The zones' waterfalls (also named AdRepository): kept in the SDK's storage ([cache]) and
 * refreshed from the ad server by [fetcher]; the requests waiting for a zone's first waterfall wait
 * in [pendingRequests].
 */
class WaterfallRepository(core: CoreComponent) {
    val config = core.configStore()
    val cache: TapsellStorage.StoredMap<Waterfall> =
        TapsellStorage.mapFor(core.storage(), "mediation_waterfalls", Waterfall::class.java)
    val pendingRequests = LinkedHashMap<String, TaskQueue>()
    val fetcher = WaterfallFetcher(this, core)

    /** Keeps [waterfall] for [zoneId] and runs the requests that waited for it. */
    fun store(zoneId: String, waterfall: Waterfall) {
        cache[zoneId] = waterfall
        pendingRequests.remove(zoneId)?.start()
    }
}

/** Fetches zones' waterfalls from the ad server at the config's "apiBaseUrl" (MultiStepAction kind 9). */
class WaterfallFetcher(private val repository: WaterfallRepository, private val core: CoreComponent) {
    val queue = TaskQueue().also { it.start() }
    private val api by lazy {
        val baseUrl = core.configStore().getString("apiBaseUrl", "https://sdk.tapsell.ir/")
        core.pluginHub().createObjectRetrofit(baseUrl, SdkApi::class.java, core.moshiHolder()) as SdkApi
    }

    /** Asks the ad server for [zoneId]'s waterfall; a zone the server does not know gets an empty one. */
    fun report(type: ReportType, zoneId: String, params: Map<String, String>) {
        Logger.debug("Waterfall", "Requesting waterfall", "Type" to type, "ZoneId" to zoneId)
        api.waterfall(params).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val body = response.body()
                val waterfall = try {
                    when {
                        body != null -> core.moshiHolder().a<WaterfallResponse>(WaterfallResponse::class.java)
                            .fromJson(body.source())?.toWaterfall()
                        response.code() == 404 -> Waterfall("", emptyList())
                        else -> null
                    }
                } catch (e: Exception) {
                    return onFailure(call, e)
                }
                if (waterfall == null) {
                    onFailure(call, IllegalStateException("HTTP ${response.code()}"))
                } else {
                    SdkExecutors.d { repository.store(zoneId, waterfall) }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Logger.warn("Waterfall", "Unable to fetch waterfall", "ZoneId" to zoneId, "Error" to t.message)
            }
        })
    }
}
