// Stand-in for the Metrix analytics SDK's Retrofit callback (Metrix is not on Maven Central): a successful answer's
// body goes to [onResult]; a failure is logged under [tags].
package ir.metrix.attribution.utils

import metrixlog.MetrixLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallback<T>(private val tags: Array<String>, private val onResult: (T) -> Any?) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful && body != null) onResult(body)
        else onFailure(call, IllegalStateException("Unsuccessful response: ${response.code()}"))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        MetrixLog.logger.newErrorEntry().withTags(*tags).also { it.throwable = t }.log()
    }
}
