package ir.tapsell.mediation.core.moshi

import app.timing.TimeUnitAdapterFactory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type

/**
 * The mediation SDK's shared Moshi: dates, durations and Kotlin classes built in;
 * modules rebuild [moshi] with their own adapters (the Mediator adds JsonSubtypesConfig).
 */
class MoshiProvider {
    var moshi: Moshi = Moshi.Builder().add(DateAdapter()).add(TimeUnitAdapterFactory).addLast(KotlinJsonAdapterFactory()).build()

    fun <T> a(type: Type): JsonAdapter<T> = moshi.adapter(type)
}
