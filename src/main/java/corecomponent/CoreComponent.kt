package corecomponent

import android.content.Context
import app.bridge.ConfigStore
import app.bridge.TaskScheduler
import app.component.Component
import app.plugin.PluginHub
import app.sdk.init.UserIdHolder
import app.storage.TapsellStorage
import ir.tapsell.mediation.core.moshi.MoshiProvider
import ir.tapsell.mediation.core.network.SdkHeaderInterceptor
import okhttp3.OkHttpClient
import stages.InitStages
import threads.Threads

/** The Core module's component: the context, settings, storage, JSON, threads and init stages every module uses. */
class CoreComponent(private val context: Context) : Component {
    private val stages = InitStages()
    private val moshi by lazy { MoshiProvider() }
    private val storage by lazy { TapsellStorage(moshi, context) }
    private val config by lazy { ConfigStore(context) }
    private val threads by lazy { Threads() }
    private val userIdHolder by lazy { UserIdHolder(storage) }
    private val taskScheduler by lazy { TaskScheduler(context) }
    // The API client: its OkHttp client adds the SDK headers to every request (kind 26: the Retrofit role).
    private val pluginHub by lazy {
        PluginHub(OkHttpClient.Builder().addInterceptor(SdkHeaderInterceptor(userIdHolder)).build(), 26)
    }

    fun context(): Context = context

    fun initStages(): InitStages = stages

    fun moshiHolder(): MoshiProvider = moshi

    fun storage(): TapsellStorage = storage

    fun configStore(): ConfigStore = config

    fun threads(): Threads = threads

    fun userIdHolder(): UserIdHolder = userIdHolder

    fun pluginHub(): PluginHub = pluginHub

    /** The SDK's one task scheduler (WorkManager work). */
    fun taskScheduler(): TaskScheduler = taskScheduler
}
