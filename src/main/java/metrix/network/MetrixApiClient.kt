/*
 * Builds one Retrofit service per client instance. The base URL comes from the system property
 * metrix.api.url when it is set, and from a built-in default otherwise.
 */
package metrix.network

import http.HttpClientProvider
import ir.metrix.internal.MetrixMoshi
import ir.metrix.internal.q_2
import ir.metrix.utils.moshi.TextConverterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class MetrixApiClient(moshi: MetrixMoshi) {
    /**
     * Retrofit tries converter factories in the order they were added, so the text converter is
     * asked before Moshi.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("metrix.api.url", "https://entry.metrix.ir/"))
        .addConverterFactory(TextConverterFactory())
        .addConverterFactory(MoshiConverterFactory.create(moshi.a))
        .callbackExecutor(q_2.a)
        .client(HttpClientProvider.provide())
        .build()
        .create(ApiService::class.java)
}
