/*
 * By mode, casts the untyped owner and runs one callback: mode 0 completes a step on a progress
 * tracker, mode 1 forwards an event to an analytics delegate, and any other mode finishes an
 * install referrer request, with source as the outcome code.
 */
package reporting

import android.os.RemoteException
import app.analytics.AnalyticsHost
import app.state.ProgressTracker
import app.timing.Duration
import app.privacy.PrivacyDefaults
import ir.metrix.referrer.ReferrerData
import ir.metrix.referrer.GooglePlayReferrerSource
import java.util.concurrent.TimeUnit

class ReferrerLambda(private val owner:Any,private val source:Int,private val mode:Int): Function0<Unit> {

  constructor(source:Int,owner: GooglePlayReferrerSource):this(owner,source,2)

  override fun invoke() {
    when (mode) {
      0 -> {
        (owner as ProgressTracker).apply {
          // notified is cleared only when the step was not already recorded, so a repeated step
          // leaves the flag unchanged; update runs in both cases.
          if (completedSteps.add(source)) {
            notified = false
          }
          update()
        }
      }
      1-> (owner as AnalyticsHost).delegate.callback?.onEvent(source)
      else->(owner as GooglePlayReferrerSource).apply {
        when (source) {
          0->{
            // A RemoteException calls h and yields null, so no referrer data is passed to b.
            val googleReferrerDetails = try {
              e.value.fetchReferrerDetails()
            } catch (ex:RemoteException){
              h()
              null
            }
            if (googleReferrerDetails!=null){
              val googleReferrerDetailsBundle = googleReferrerDetails.bundle
              b(
                ReferrerData(
                  true,
                  "GOOGLE_PLAY",
                  Duration(googleReferrerDetailsBundle.getLong("install_begin_timestamp_seconds"), TimeUnit.SECONDS),
                  Duration(googleReferrerDetailsBundle.getLong("referrer_click_timestamp_seconds"), TimeUnit.SECONDS),
                  googleReferrerDetailsBundle.getString("install_referrer"),
                )
              )
            }
          }
          1->{
            h()
          }
          2 ->{
            c()
          }
          else->{
            c()
          }
        }
        // Runs after every outcome code: the client state is set, any bound connection is unbound
        // and cleared, and the service reference is dropped, even when the fetch failed.
        e.value.let {
          it.clientState = 3
          it.connection?.let { sc ->
            PrivacyDefaults.logVerbose("Unbinding from service.")
            it.context.unbindService(sc)
            it.connection = null
          }
          it.service = null
        }
      }
    }
  }
}
