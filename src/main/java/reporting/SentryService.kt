package reporting

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** The Sentry endpoint: takes one envelope at the given address. */
interface SentryService {
    @POST
    fun postEnvelope(@Url url: String, @Body envelope: RequestBody): Call<ResponseBody>
}
