// Stand-in for the Metrix analytics SDK's receiver of Bazaar's referrer broadcast (Metrix is not on Maven Central):
// each broadcast answers the waiting requests in [a] (SdkTaskLambda's last kind).
package ir.metrix.referrer.cafebazaar.communicators.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.sdk.init.SdkTaskLambda
import ir.metrix.referrer.BazaarReferrerRequest
import java.util.concurrent.CopyOnWriteArrayList

class ClientReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) SdkTaskLambda(intent, 29).invoke()
    }

    companion object {
        @JvmField
        val a = CopyOnWriteArrayList<BazaarReferrerRequest>()
    }
}
