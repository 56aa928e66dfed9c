package core

import app.mediation.WaterfallRepository
import com.google.android.gms.internal.measurement.n2
import consent.ConsentStore
import holder.CoreHolder
import lifecycle.LifecycleNotifier

/** Instances of the SDK's request path, each built once (MultiStepAction kind 6). */
object Instances {
    @JvmField
    var lifecycleTracker: LifecycleNotifier? = null

    @JvmField
    var consentStore: ConsentStore? = null

    private var repository: WaterfallRepository? = null

    fun adRepository(): WaterfallRepository =
        repository ?: WaterfallRepository(CoreHolder.coreComponent).also { repository = it }

    /** The dispatcher of show calls: the one the first ad request built. */
    fun showManager(): AdRequestDispatcher = n2.f!!
}
