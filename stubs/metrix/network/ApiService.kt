// Stand-in for the Metrix analytics SDK's server API (Metrix is not on Maven Central), as MetrixApiClient's Retrofit
// builds it: the parcel of messages (answered with the user id), the attribution, and the deeplink of a token.
package metrix.network

import app.messaging.MessageBatch
import ir.metrix.attribution.DeeplinkApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService : DeeplinkApi.Service {
    @POST("messages")
    fun sendParcel(@Body parcel: MessageBatch): Call<Map<String, Any?>>

    @GET("attribution")
    fun attribution(@Query("userId") userId: String?): Call<Map<String, Any?>>
}
