/*
 * OkHttp interceptor that adds standard SDK headers to each request passing through it. The header
 * set comes from a NoStandardHeaders annotation on the Retrofit method, otherwise from a
 * NoStandardHeaders request tag, otherwise from defaultHeaders. The set's only list names the
 * headers that are added.
 */
package ir.tapsell.mediation.core.network

import okhttp3.Interceptor
import okhttp3.Response
import registry.PlatformHolder
import app.sdk.init.UserIdHolder

internal class SdkHeaderInterceptor(private val userInfoHolder: UserIdHolder) : Interceptor
{
    override fun intercept(chain: Interceptor.Chain): Response
    {
        val request = chain.request()
        val invocation = request.tag(retrofit2.Invocation::class.java)
        // The method annotation wins over the request tag, and a chosen NoStandardHeaders with a
        // null only list falls back to defaultHeaders.
        val ks = (invocation?.method()?.getAnnotation(NoStandardHeaders::class.java)
                ?: request.tag(NoStandardHeaders::class.java))?.only?.toSet()
            ?: defaultHeaders
        val builder = request.newBuilder()
        if (ks.contains(NoStandardHeaders.Header.SdkVersion))
            builder.addHeader("sdk-version-name", "1.3.0")
        if (ks.contains(NoStandardHeaders.Header.Platform))
            builder.addHeader("platform", PlatformHolder.platform.name)
        // An empty id counts as absent, so no user-id header is sent even when UserId is in the
        // set.
        val userId = userInfoHolder.id.takeIf { it.isNotEmpty() }
        if (ks.contains(NoStandardHeaders.Header.UserId) && userId != null)
            builder.addHeader("user-id", userId)
        return chain.proceed(builder.build())
    }
}
