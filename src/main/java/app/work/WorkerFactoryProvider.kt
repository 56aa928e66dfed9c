/*
 * Serves several roles, depending on which constructor ran, through seven untyped fields. Built
 * with seven providers, get() resolves each one and assembles an UploadRunner with two new
 * ClockSource instances. Used as a builder, setRegistrationStatus and the fields feed build(),
 * which checks three required values and creates an InstallationEntry. The other constructors fill
 * the same fields with a flag and maps, with sign-in scope sets, or with work-runtime objects and
 * the application context. The real type of each field therefore depends on the constructor, and
 * the reader must match it.
 */
package app.work

import android.content.Context
import androidx.work.impl.WorkDatabase
import app.backend.BackendLookup
import app.common.ComposedFactory
import app.common.WorkEntry
import app.di.Factory
import app.foreground.ForegroundHandler
import app.holder.ValueFactory
import app.inject.InstanceProvider
import app.persistence.EventStorage
import app.persistence.MetricsStore
import app.runtime.TextUtil
import app.scheduling.UploadRunner
import app.scheduling.UploadScheduler
import app.signin.SignInOptions
import app.sync.SyncGuard
import app.tasks.TaskExecutor
import app.time.ClockSource
import app.workruntime.RuntimeExtras
import app.workruntime.WorkConfiguration
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class WorkerFactoryProvider : Factory {
    /**
     * Each reader casts this to the type its constructor implies, so pairing the wrong constructor
     * with get() or build() throws ClassCastException.
     */
    @JvmField var contextProvider: Any? = null
    @JvmField var configuratorProvider: Any? = null
    @JvmField var taskExecutorProvider: Any? = null
    @JvmField var workerFactoryProvider: Any? = null
    @JvmField var taggedInitializersProvider: Any? = null
    @JvmField var oldWorkerRoutersProvider: Any? = null
    @JvmField var migrationsProvider: Any? = null

    constructor(
        contextProvider: Any?,
        configuratorProvider: Any?,
        taskExecutorProvider: Any?,
        workerFactoryProvider: Any?,
        taggedInitializersProvider: Any?,
        oldWorkerRoutersProvider: Any?,
        migrationsProvider: Any?,
    ) {
        this.contextProvider = contextProvider
        this.configuratorProvider = configuratorProvider
        this.taskExecutorProvider = taskExecutorProvider
        this.workerFactoryProvider = workerFactoryProvider
        this.taggedInitializersProvider = taggedInitializersProvider
        this.oldWorkerRoutersProvider = oldWorkerRoutersProvider
        this.migrationsProvider = migrationsProvider
    }

    fun build(): InstallationEntry {
        // Collects the names of missing values so a single exception lists them all. For example,
        // with no status and no expiry, the message is "Missing required properties:
        // registrationStatus expiresInSecs".
        var missing = if (taggedInitializersProvider as RegistrationStatus? == null) {
            " registrationStatus"
        } else {
            ""
        }
        if (oldWorkerRoutersProvider as Long? == null) {
            missing = missing + " expiresInSecs"
        }
        if (migrationsProvider as Long? == null) {
            missing = TextUtil.append(missing, " tokenCreationEpochInSecs")
        }
        // An empty string means all three required values are present.
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        // taggedInitializersProvider supplies the status, oldWorkerRoutersProvider the expiry and
        // migrationsProvider the token creation time. The String fields may stay null.
        return InstallationEntry(
            contextProvider as String?,
            taggedInitializersProvider as RegistrationStatus?,
            configuratorProvider as String?,
            taskExecutorProvider as String?,
            oldWorkerRoutersProvider as Long?,
            migrationsProvider as Long?,
            workerFactoryProvider as String?,
        )
    }

    fun setRegistrationStatus(status: RegistrationStatus?) {
        // Rejects null right away, so this setter can never leave build() with a null status.
        if (status == null) {
            throw NullPointerException("Null registrationStatus")
        }
        taggedInitializersProvider = status
    }

    /**
     * Each slot must hold the provider type its cast expects, as wired by the seven-argument
     * constructor. Every call resolves all slots again and builds a new UploadRunner.
     */
    override fun get(): Any {
        val context = (contextProvider as ValueFactory).value as Context
        val backendLookup = (configuratorProvider as InstanceProvider).get() as BackendLookup
        val eventStorage = (taskExecutorProvider as InstanceProvider).get() as EventStorage
        val scheduler = (workerFactoryProvider as ComposedFactory).get() as UploadScheduler
        val executor = (taggedInitializersProvider as InstanceProvider).get() as Executor
        val syncGuard = (oldWorkerRoutersProvider as InstanceProvider).get() as SyncGuard
        // Two ClockSource instances with different variant numbers are created on each call
        // instead of being injected.
        val wallClock = ClockSource(3)
        val uptimeClock = ClockSource(2)
        val metricsStore = (migrationsProvider as InstanceProvider).get() as MetricsStore
        return UploadRunner(
            context,
            backendLookup,
            eventStorage,
            scheduler,
            executor,
            syncGuard,
            wallClock,
            uptimeClock,
            metricsStore,
        )
    }

    /**
     * Default form, holding an AtomicBoolean and four empty HashMaps. With capacity 16 and load
     * factor 1.0, each map holds 16 entries before its first resize.
     */
    constructor() {
        contextProvider = AtomicBoolean()
        configuratorProvider = null
        taskExecutorProvider = HashMap<Any?, Any?>(16, 1.0f)
        workerFactoryProvider = HashMap<Any?, Any?>(16, 1.0f)
        taggedInitializersProvider = HashMap<Any?, Any?>(16, 1.0f)
        oldWorkerRoutersProvider = HashMap<Any?, Any?>(16, 1.0f)
        migrationsProvider = null
    }

    constructor(set: Set<*>?, owner: String?, origin: String?) {
        val options = SignInOptions.DEFAULT
        // A null scope set becomes the empty set. Any other set is wrapped read-only as a view, so
        // later changes to the caller's set still show through.
        val scopes: Set<*> = if (set == null) {
            Collections.EMPTY_SET
        } else {
            Collections.unmodifiableSet(set)
        }
        taskExecutorProvider = scopes
        val map: Map<*, *> = Collections.EMPTY_MAP
        taggedInitializersProvider = map
        contextProvider = owner
        configuratorProvider = origin
        oldWorkerRoutersProvider = options
        // workerFactoryProvider gets its own copy, so unlike taskExecutorProvider it doesn't
        // follow later changes to the caller's set.
        val allScopes = HashSet<Any?>(scopes)
        // the map is empty here; any entry would fail with a cast error
        val iterator = map.values.iterator()
        if (iterator.hasNext()) {
            iterator.next()!!.javaClass
            throw ClassCastException()
        }
        workerFactoryProvider = Collections.unmodifiableSet(allScopes)
    }

    constructor(
        context: Context,
        configuration: WorkConfiguration?,
        taskExecutor: TaskExecutor?,
        foregroundHandler: ForegroundHandler?,
        workDatabase: WorkDatabase?,
        workEntry: WorkEntry?,
        items: ArrayList<*>?,
    ) {
        contextProvider = configuration
        configuratorProvider = taskExecutor
        taskExecutorProvider = foregroundHandler
        workerFactoryProvider = workDatabase
        taggedInitializersProvider = workEntry
        oldWorkerRoutersProvider = items
        // Keeps the application context rather than the given one, so a shorter-lived context such
        // as an Activity isn't retained.
        val applicationContext: Context = context.applicationContext
        migrationsProvider = applicationContext
        RuntimeExtras()
    }

    /**
     * Leaves all seven fields null, so build() throws for missing required properties.
     */
    constructor(variant: Int)
}
