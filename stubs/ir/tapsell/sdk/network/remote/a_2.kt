// Stand-in for the legacy Tapsell SDK's tracking caller (ir.tapsell.sdk.network.remote, scrambled a_2; not served by
// any registry): calls a tracking URL in the background and ignores the answer.
package ir.tapsell.sdk.network.remote

import android.content.Context
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object a_2 {
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun b(context: Context, url: String?) {
        val httpUrl = url?.toHttpUrlOrNull() ?: return
        client.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = Unit

            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }
}
