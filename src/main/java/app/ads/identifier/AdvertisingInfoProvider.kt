/*
 * Reads facts about the host app's own package, such as SDK levels, version and installer, through
 * PackageManager. It also wires a RuntimeComponent from a graph of factories and acts as a task
 * step that turns a finished time-sync result into a trusted-time client. The static helpers
 * resolve the context's package name and go through getPackageInfo or getInstallerPackageName.
 * Those two methods turn lookup failures into null, so the helpers return null or false instead of
 * throwing. A context must be set before any call, because the helpers use !! and buildComponent
 * throws without one.
 */
package app.ads.identifier

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.async.PendingResult
import app.async.PendingResults
import app.async.TaskStep
import app.common.ComposedFactory
import app.bridge.ThrottleState
import app.component.RuntimeComponent
import app.di.CachingProvider
import app.holder.ValueFactory
import app.inject.InstanceProvider
import app.runtime.ExecutorFactory
import app.transport.SchedulerFactory
import app.trustedtime.NamedThreadFactory
import app.trustedtime.SerialExecutor
import app.trustedtime.TaskFailures
import app.trustedtime.TimeClientAdapter
import app.trustedtime.TimeClientWrapper
import app.trustedtime.TimeSyncState
import app.trustedtime.TrustedTimeClient
import app.work.WorkerFactoryProvider
import com.google.android.gms.internal.measurement.Q1_2
import ir.tapsell.sdk.N_2
import java.util.concurrent.Executor

class AdvertisingInfoProvider : TaskStep {
    var context: Context? = null

    constructor(context: Context?, flag: Boolean) {
        this.context = context
    }

    companion object {
        /** Android 11's package visibility hides other apps from an app that targets it (DispatchLambda kind 5). */
        @JvmStatic
        fun isQueryBlocked(provider: AdvertisingInfoProvider): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (getTargetSdkVersion(provider) ?: 0) >= Build.VERSION_CODES.R

        /**
         * Returns null when package info or its applicationInfo is unavailable; the same holds for
         * the next three helpers.
         */
        @JvmStatic
        fun getMinSdkVersion(provider: AdvertisingInfoProvider): Int? {
            val packageName: String = provider.context!!.packageName
            return provider.getPackageInfo(packageName)?.applicationInfo?.minSdkVersion
        }

        @JvmStatic
        fun getTargetSdkVersion(provider: AdvertisingInfoProvider): Int? {
            val packageName: String = provider.context!!.packageName
            return provider.getPackageInfo(packageName)?.applicationInfo?.targetSdkVersion
        }

        @JvmStatic
        fun getVersionName(provider: AdvertisingInfoProvider): String? {
            val packageName: String = provider.context!!.packageName
            return provider.getPackageInfo(packageName)?.versionName
        }

        @JvmStatic
        fun getVersionCode(provider: AdvertisingInfoProvider): Long? {
            val packageName: String = provider.context!!.packageName
            return provider.getPackageInfo(packageName)
                ?.run {
                    when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                            @Suppress("DEPRECATION")
                            this.versionCode.toLong()
                        }
                        else -> {
                            // If longVersionCode is missing at runtime, the NoSuchMethodError is
                            // caught and the int versionCode is widened to Long instead.
                            try {
                                this.longVersionCode
                            } catch (ignored: NoSuchMethodError) {
                                @Suppress("DEPRECATION")
                                this.versionCode.toLong()
                            }
                        }
                    }
                }
        }

        @JvmStatic
        fun isInstalledFromPlayStore(provider: AdvertisingInfoProvider): Boolean {
            val packageName: String = provider.context!!.packageName
            // A null installer, from a failed lookup or an unrecorded source, compares unequal, so
            // the result is false.
            return provider.getInstallerPackageName(packageName) == "com.android.vending"
        }
    }

    fun buildComponent(): RuntimeComponent {
        val context = this.context
        // Fails fast, since every factory below is rooted in this context.
        if (context == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = RuntimeComponent()
        component.executorProvider = CachingProvider.wrap(ExecutorFactory.INSTANCE)
        val contextFactory = ValueFactory(context, 23)
        component.contextFactory = contextFactory
        val backendSource = N_2(contextFactory, 28)
        component.backendProvider = CachingProvider.wrap(ComposedFactory(contextFactory, 19, backendSource))
        // Reads back the field just assigned, so contextFactory must be set before this line; the
        // same holds for configFactory below.
        val storedContextFactory = component.contextFactory as ValueFactory
        component.configFactory = ValueFactory(storedContextFactory, 28)
        val schemaProvider = CachingProvider.wrap(ComposedFactory(storedContextFactory, 28))
        val configFactory = component.configFactory as ValueFactory
        // This one storeProvider instance fills several dependency slots in the scheduler,
        // uploader and initializer below.
        val storeProvider = CachingProvider.wrap(ComposedFactory(configFactory, 23, schemaProvider))
        component.storeProvider = storeProvider
        val clockFactory = ComposedFactory(26)
        val contextSource = component.contextFactory as ValueFactory
        val scheduler = ComposedFactory(contextSource, 12, storeProvider, clockFactory)
        val executorProvider = component.executorProvider as InstanceProvider
        val backendProvider = component.backendProvider as InstanceProvider
        // SchedulerFactory receives storeProvider twice, in its last two positions.
        val schedulerFactory = SchedulerFactory(executorProvider, backendProvider, scheduler, storeProvider, storeProvider)
        // WorkerFactoryProvider.get() casts its slots in order to Context, BackendLookup,
        // EventStorage, UploadScheduler, Executor, SyncGuard and MetricsStore. The argument order
        // here must therefore match, with storeProvider filling the three storage-related slots.
        val uploaderFactory = WorkerFactoryProvider(
            contextSource,
            backendProvider,
            storeProvider,
            scheduler,
            executorProvider,
            storeProvider,
            storeProvider,
        )
        val initializer = ThrottleState(executorProvider, storeProvider, scheduler, storeProvider)
        // The runtime provider sits at the top of the graph and combines the scheduler, uploader
        // and initializer built above.
        component.runtimeProvider = CachingProvider.wrap(ComposedFactory(schedulerFactory, 10, uploaderFactory, initializer))
        return component
    }

    /**
     * On success, the result must be a TimeSyncState or the cast throws. On failure, the task is
     * handed to TaskFailures.forward instead of building a client.
     */
    override fun proceed(task: PendingResult): Any? {
        if (task.isSuccessful()) {
            val state = task.getResult() as TimeSyncState
            val wrapper = TimeClientWrapper(state)
            val context = this.context
            val executor: Executor = Q1_2.j(context)
            val threadFactory = NamedThreadFactory("TrustedTimeClientAdapter")
            // Adapter calls run through a SerialExecutor layered on the executor obtained above,
            // with a thread factory named after the adapter.
            val serialExecutor = SerialExecutor(executor, threadFactory, 1)
            val adapter = TimeClientAdapter(wrapper, serialExecutor)
            val contextBinding = ValueFactory(context, 14)
            // Returns an already-completed PendingResult, so the chain can continue without
            // waiting.
            return PendingResults.completed(TrustedTimeClient(adapter, contextBinding))
        }
        return TaskFailures.forward(task)
    }

    fun getInstallerPackageName(packageName: String): String? {
        return try {
            val packageManager = context!!.packageManager
            when {
                // From R (API 30), getInstallSourceInfo replaces the deprecated call. Any
                // exception, such as an unknown package or a null context, yields null.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    packageManager.getInstallSourceInfo(packageName).installingPackageName
                }
                else -> {
                    @Suppress("DEPRECATION")
                    packageManager.getInstallerPackageName(packageName)
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    fun getPackageInfo(packageName: String): PackageInfo? {
        // Uses the PackageInfoFlags overload from TIRAMISU (API 33) and the int-flags form before
        // that. runCatching turns NameNotFoundException or a null-context error into null.
        return runCatching {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    context!!.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                }
                else -> {
                    @Suppress("DEPRECATION")
                    context!!.packageManager.getPackageInfo(packageName, 0)
                }
            }
        }.getOrNull()
    }

    constructor(context: Context) {
        this.context = context
    }

    constructor()
}
