// Stand-in for the Metrix analytics SDK's HTTP client holder (Metrix is not on Maven Central): one OkHttp client.
package http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object HttpClientProvider {
    private val client by lazy { OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build() }

    @JvmStatic
    fun provide(): OkHttpClient = client
}
