// Stand-in for a scrambled listener class that hands a result on to its target: kind 22 is a Play services success listener that hands the result to
// a function (the trusted-time set-up, the platform views' resize reply); kinds 15 and 9 carry Dart's answer to a key
// event ({"handled": b} on "flutter/keyevent") to the key event's callback.
package com.adivery.sdk.networks.adivery

import android.util.Log
import app.async.SuccessListener
import input.KeyEventCallback
import org.json.JSONException
import org.json.JSONObject

class ResultForwarder(private val target: Any?, private val kind: Int) : SuccessListener {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        when (kind) {
            15 -> {
                var handled = false
                try {
                    handled = (result as JSONObject?)?.getBoolean("handled") ?: false
                } catch (e: JSONException) {
                    Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                }
                (target as ResultForwarder).onSuccess(handled)
            }
            9 -> (target as KeyEventCallback).onHandled(result as Boolean)
            else -> (target as (Any?) -> Any?).invoke(result)
        }
    }
}
