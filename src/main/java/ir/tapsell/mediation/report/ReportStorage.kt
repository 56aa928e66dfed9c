package ir.tapsell.mediation.report

import app.ads.DispatchLambda
import app.bridge.ConfigStore
import app.bridge.TaskScheduler
import app.state.ActionFunction
import app.plugin.PluginHub
import app.state.EmptyHolder
import app.storage.PersistedList
import app.storage.TapsellStorage
import com.google.android.gms.internal.measurement.SdkExecutors
import ir.tapsell.mediation.core.moshi.MoshiProvider
import ir.tapsell.mediation.time.TimeInfoProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import lifecycle.LifecycleNotifier
import remote.SdkApi
import singletons.SingletonStore

/**
 * The mediation reports (also named ReportManager): each report is kept in "tapsell_store" until the
 * report server at "apiBaseUrl" has taken it; [batchQueue] sees every new report, and its
 * subscribers (MediatorInitializer) schedule the sending by interval and by count.
 */
class ReportStorage(
    val config: ConfigStore,
    val timeProvider: TimeInfoProvider,
    val scheduler: TaskScheduler,
    storage: TapsellStorage,
    private val moshi: MoshiProvider,
    private val apiClient: PluginHub
) {
    val storedReports: PersistedList<Report> = TapsellStorage.listFor(storage, "mediation_reports", Report::class.java)
    val batchQueue = EmptyHolder<Report>()

    /** Ids of the reports in a send that has not finished yet. */
    val pending: MutableSet<String> = java.util.Collections.synchronizedSet(LinkedHashSet())
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val lifecycleNotifier: LifecycleNotifier get() = SingletonStore.lifecycleNotifier!!

    /** The API at the current "apiBaseUrl". */
    private val api: SdkApi
        get() = apiClient.createObjectRetrofit(config.getString("apiBaseUrl", "https://sdk.tapsell.ir/"), SdkApi::class.java, moshi) as SdkApi

    /** Stores [report] (on the SDK's thread) and hands it to the batch queue. */
    fun add(report: Report) = SdkExecutors.d {
        storedReports.add(report)
        batchQueue.emit(report)
    }

    /** Sends the stored reports; [onResult] gets true once the server took them (or none were left). */
    fun sendReports(onResult: (Any?) -> Unit) = SdkExecutors.d {
        val batch = storedReports.toList()
        if (batch.isEmpty()) {
            onResult(true)
            return@d Unit
        }
        pending.addAll(batch.map { it.id })
        scope.launch {
            try {
                api.sendReports(batch)
                DispatchLambda(batch, 6, { SdkExecutors.d { storedReports.removeAll(batch); onResult(true) } }).invoke()
            } catch (e: Exception) {
                ActionFunction({ onResult(false) }, 4).invoke(e)
            } finally {
                pending.removeAll(batch.map { it.id }.toSet())
            }
        }
    }
}
