package com.google.android.gms.internal.measurement

import app.timing.SubtypeAdapterFactory
import core.AdRequestDispatcher

/** Static helpers of the mediation SDK under a scrambled name; each caller's member is added here. */
object n2 {
    /** A polymorphic adapter factory for [baseType], told apart by the field [labelKey]. */
    @JvmStatic
    fun k(baseType: Class<*>, labelKey: String) = SubtypeAdapterFactory(baseType, labelKey)

    /** The SDK's request and show dispatcher, built on the first ad request (MultiStepAction kind 6). */
    @JvmField
    var f: AdRequestDispatcher? = null
}
