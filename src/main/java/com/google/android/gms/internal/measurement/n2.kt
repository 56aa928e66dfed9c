package com.google.android.gms.internal.measurement

import app.timing.SubtypeAdapterFactory
import core.AdRequestDispatcher

/** Static helpers of the mediation SDK under a scrambled name; each caller's member is added here. */
object n2 {
    /** Now, as Sentry stamps its reports. */
    @JvmStatic
    fun g(): java.util.Date = java.util.Date()

    /** Metrix's start check: non-null once Metrix has pre-initialized, else null after logging [message]. */
    @JvmStatic
    fun a(message: String): Any? {
        val lifecycle = ir.metrix.internal.CoreLifecycle_Provider.get_2()
        if (lifecycle.a.reached) return lifecycle
        metrixlog.MetrixLog.logger.error("Initialization", message, "Reason" to "Metrix is not initialized")
        return null
    }

    /** Writes a Metrix stamp's [data] map with [moshi] to [writer] (a null writer writes nothing). */
    @JvmStatic
    fun c(moshi: com.squareup.moshi.Moshi, writer: com.squareup.moshi.JsonWriter?, data: Map<*, *>) {
        if (writer != null) moshi.adapter(Map::class.java).toJson(writer, data)
    }

    /** A Pigeon API's error reply for [error]: its class name, text and stack trace. */
    @JvmStatic
    fun p(error: Throwable): List<Any?> =
        listOf(error.javaClass.simpleName, error.toString(), android.util.Log.getStackTraceString(error))

    /** A polymorphic adapter factory for [baseType], told apart by the field [labelKey]. */
    @JvmStatic
    fun k(baseType: Class<*>, labelKey: String) = SubtypeAdapterFactory(baseType, labelKey)

    /** The SDK's request and show dispatcher, built on the first ad request (MultiStepAction kind 6). */
    @JvmField
    var f: AdRequestDispatcher? = null
}
