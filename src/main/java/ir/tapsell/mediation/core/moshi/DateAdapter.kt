package ir.tapsell.mediation.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale


internal class DateAdapter
{
    @FromJson
    fun fromJson(json: String): Date
    {
        // A whole number is read as epoch milliseconds. Otherwise the text must match
        // the pattern, in Latin digits whatever the device's locale.
        json.toLongOrNull()?.let { return Date(it) }
    
        val dateFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ",
            Locale.US,
        )
        // parse throws ParseException when the text does not match.
        return dateFormat.parse(json)!!
    }
    
    @ToJson
    fun toJson(date: Date) =
        SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ssZ",
            Locale.US,
        ).format(date)
}
