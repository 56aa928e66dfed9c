// Stand-in for the scrambled listener class m_2 (kind 22: a Play services success listener that hands the result to a
// function), which the trusted-time set-up uses.
package com.adivery.sdk.networks.adivery

import app.async.SuccessListener

class m_2(private val target: Any?, private val kind: Int) : SuccessListener {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as (Any?) -> Any?).invoke(result)
    }
}
