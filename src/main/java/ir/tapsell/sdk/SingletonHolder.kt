package ir.tapsell.sdk

import app.core.EnvelopeCourier

/** Instances the Sentry module builds once and reuses. */
object SingletonHolder {
    @JvmField
    var sentryBridge: EnvelopeCourier? = null
}
