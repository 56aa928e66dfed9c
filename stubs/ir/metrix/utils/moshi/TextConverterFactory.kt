// Stand-in for the Metrix analytics SDK's Retrofit text converter (Metrix is not on Maven Central): a text answer (a
// deeplink's location) is read as it is; other types go to the next converter (Moshi).
package ir.metrix.utils.moshi

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class TextConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? =
        if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null
}
