// Stand-in for the Metrix analytics SDK's attribution and deferred-deeplink pieces (Metrix is not on Maven Central).
package ir.metrix.attribution

import android.content.Context
import android.net.Uri
import app.ads.AdActionTask
import app.ads.MultiStepAction
import app.referrer.ReferrerSource
import app.timing.Duration
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.metrix.analytics.SessionAnalytics
import ir.metrix.internal.MetrixComponents
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

enum class AttributionStatus { ATTRIBUTED, NOT_ATTRIBUTED_YET, ATTRIBUTION_NOT_NEEDED, UNKNOWN }

/** Where the install came from: ad, ad set, campaign, source, sub id and the attribution status. */
class AttributionData(
    @JvmField val a: String?,
    @JvmField val b: String?,
    @JvmField val c: String?,
    @JvmField val d: String?,
    @JvmField val e: String?,
    @JvmField val f: AttributionStatus?,
)

/** An app's listener for attribution changes. */
interface AttributionListener

/** The attribution manager: [f] is set once attributed, [i] holds the data, [h] the app's listener. */
class AttributionManager {
    @JvmField
    val f = AtomicBoolean(false)

    @JvmField
    val i = AtomicReference<AttributionData?>()

    @JvmField
    var h: AttributionListener? = null
}

object AttributionManager_Provider {
    fun get_2() = MetrixComponents.getComponent(AttributionManager::class.java) as AttributionManager?
}

/** Keeps the time of the last attribution request answered ([lastTimeStore]). */
class AttributionTracker {
    @JvmField
    val lastTimeStore = LastTime()

    class LastTime {
        @Volatile
        var value: Duration? = null

        fun store(time: Duration) {
            value = time
        }
    }
}

/** An app's listener for deferred deeplinks (the Flutter plugin's is app.attribution.DeeplinkTracker). */
interface DeeplinkListener

/** The tracker API that resolves a deeplink token ([b] gives the token's deeplink location). */
class DeeplinkApi(@JvmField val b: Service) {
    interface Service {
        @GET("deeplink/{token}")
        fun a(@Path("token") token: String): Call<String>
    }
}

/**
 * Opens the deferred deeplink the install referrer carries (SdkTaskLambda 23 and 24, ActionFunction 11): the app's
 * listener [h] may refuse it (AdActionTask 2), then MultiStepAction 3 starts it; [j] is set once one was opened.
 */
class DeeplinkLauncher(
    @JvmField val context: Context,
    @JvmField val a: DeeplinkApi,
    @JvmField val c: ReferrerSource,
    @JvmField val f: SessionAnalytics,
) {
    @JvmField
    var deeplink: Uri? = null

    @JvmField
    var hasDeeplink = false

    @JvmField
    var h: DeeplinkListener? = null

    @JvmField
    val j = AtomicBoolean(false)

    fun open(uri: Uri) {
        j.set(true)
        val launch = Ref.BooleanRef().apply { element = true }
        val listener = h
        if (listener != null) SdkExecutors.v(AdActionTask(launch, listener, uri, this, 2))
        else SdkExecutors.d(MultiStepAction(launch, 3, this, uri))
    }

    companion object {
        /** An intent location: group 1 is what follows "intent://", group 2 the scheme. */
        @JvmField
        val LOCATION_PATTERN = Regex("intent://(.*)#Intent;.*scheme=([^;]+);.*")
    }
}

object DeeplinkLauncher_Provider {
    fun get_2() = MetrixComponents.getComponent(DeeplinkLauncher::class.java) as DeeplinkLauncher?
}
