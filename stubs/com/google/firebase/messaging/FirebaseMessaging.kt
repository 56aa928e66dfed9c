// Stand-in for Firebase Cloud Messaging (not served here; this host has no Play services): one instance a process;
// [e] keeps the auto-init flag (in the "com.google.firebase.messaging" preferences when a context is known).
package com.google.firebase.messaging

import android.content.Context

class AutoInit(private val context: Context?) {
    @Volatile private var enabled: Boolean? = null

    /** Whether auto-init is on (default on). */
    fun b(): Boolean = enabled ?: prefs()?.takeIf { it.contains(KEY) }?.getBoolean(KEY, true) ?: true

    fun set(value: Boolean) {
        enabled = value
        prefs()?.edit()?.putBoolean(KEY, value)?.apply()
    }

    private fun prefs() = context?.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)

    private companion object {
        const val KEY = "auto_init"
    }
}

class FirebaseMessaging private constructor(context: Context?) {
    @JvmField val e = AutoInit(context)

    /** Sets auto-init. */
    fun i(enabled: Boolean) = e.set(enabled)

    companion object {
        @Volatile private var instance: FirebaseMessaging? = null

        /** Makes the instance for [context] (the firebase_messaging plugin's attach). */
        @JvmStatic
        fun init(context: Context) = synchronized(this) { instance ?: FirebaseMessaging(context.applicationContext).also { instance = it } }

        /** The instance. */
        @JvmStatic
        fun c(): FirebaseMessaging = instance ?: synchronized(this) { instance ?: FirebaseMessaging(null).also { instance = it } }
    }
}
