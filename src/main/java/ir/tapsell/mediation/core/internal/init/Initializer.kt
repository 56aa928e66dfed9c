/*
 * Drives start-up of Tapsell modules as a ContentProvider. onCreate walks
 * ComponentRegistry.initializers depth-first, loading each module's initializer class by name and
 * calling preInitialize before descending into its sub-components. Successful initializers are
 * recorded by module name, and a module is skipped when any listed dependency is not yet in that
 * map, so dependencies must be reached earlier in the walk. When a Core component ends up
 * registered, work continues through SdkExecutors.d with a MultiStepAction that receives this
 * provider. postInitializeRecursive repeats the walk over recorded modules only. The data methods
 * expose nothing.
 */
package ir.tapsell.mediation.core.internal.init

import app.ads.MultiStepAction
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.google.android.gms.internal.measurement.SdkExecutors
import app.component.ModuleSpec
import components.TapsellComponentInitializer
import corecomponent.CoreComponent
import ir.tapsell.mediation.core.LogcatLogger
import app.logging.Logger
import app.storage.ComponentRegistry

/**
 * Content provider that initializes the registered Tapsell components on startup.
 */
internal class Initializer : ContentProvider() {

    val initializers = mutableMapOf<String, TapsellComponentInitializer>()

    /**
     * The result is always true, including when context is null or initialization throws an
     * Exception or AssertionError, so provider creation is never reported as failed. Other Errors
     * still propagate.
     */
    override fun onCreate(): Boolean = try {
        context?.let { context ->
            Log.i("Tapsell", "Starting Tapsell initialization")

            ComponentRegistry.initializers.forEach { initializeRecursive(it, context) }

            val coreComponent = ComponentRegistry.getComponent(CoreComponent::class.java)
            if (coreComponent == null) {
                Logger.warn(
                    "Initialization",
                    "Initialization will not proceed since the core component is not available"
                )
            } else {
                Logger.info(
                    "Initialization",
                    "Tapsell pre initialization complete",
                    "Available Services" to ComponentRegistry.componentsByName.keys.joinToString(),
                )
                // The handoff runs only after every top-level module has been through
                // pre-initialization.
                SdkExecutors.d(MultiStepAction(coreComponent, 15, this, context))
            }
        }
        true
    } catch (e: Exception) {
        Logger.error(
            "Initialization",
            e
        )
        // Only fall back to logcat when no logcat handler is registered
        if (Logger.handlers.none { it is LogcatLogger }) {
            Log.e("Tapsell", "Initializing Tapsell failed", e)
        }
        true
    } catch (e: AssertionError) {
        Logger.error(
            "Initialization",
            e
        )
        if (Logger.handlers.none { it is LogcatLogger }) {
            Log.e("Tapsell", "Initializing Tapsell failed", e)
        }
        true
    }

    fun initializeRecursive(descriptor: ModuleSpec, context: Context) {
        // Only ClassNotFoundException is caught. A module whose initializer class is absent is
        // skipped quietly unless it is Core.
        val component: Class<*>? = try {
            Class.forName(descriptor.initializerClassName)
        } catch (e: ClassNotFoundException) {
            null
        }

        val initializer = component?.let { componentClass ->
            val missingDependency = descriptor.dependencies.firstOrNull { !initializers.containsKey(it) }
            if (missingDependency != null) {
                Logger.warn(
                    "Initialization",
                    "Tapsell component ${descriptor.moduleName} exists but cannot be initialized since it has $missingDependency as a dependency"
                )
                return@let null
            }

            // newInstance needs a no-argument constructor. The module is recorded only after
            // preInitialize returns, so a throwing preInitialize or a failed cast leaves it
            // unrecorded and stops its sub-components. A repeated module name overwrites the
            // earlier entry.
            try {
                (componentClass.newInstance() as TapsellComponentInitializer).apply {
                    preInitialize(context)
                    initializers[descriptor.moduleName] = this
                }
            } catch (e: Exception) {
                Logger.error(
                    "Initialization",
                    e
                )
                if (Logger.handlers.none { it is LogcatLogger }) {
                    Log.e("Tapsell", "Could not initialize Tapsell", e)
                }
                null
            }
        }

        // Core is singled out because onCreate does not continue past pre-initialization without
        // the Core component.
        if (component == null && descriptor.moduleName == "Core") {
            Logger.error(
                "Initialization",
                "Unable to find Tapsell core component, this might be caused by incorrect proguard configurations"
            )
            if (Logger.handlers.none { it is LogcatLogger }) {
                Log.e(
                    "Tapsell",
                    "Unable to find Tapsell core component, this might be caused by incorrect proguard configurations"
                )
            }
        }

        initializer?.let {
            it.getSubComponents().forEach { library ->
                initializeRecursive(library, context)
            }
        }
    }

    /**
     * Only modules recorded by initializeRecursive are post-initialized. If postInitialize fails,
     * that module's sub-components are not visited.
     */
    fun postInitializeRecursive(descriptor: ModuleSpec, context: Context) {
        val initializer = initializers[descriptor.moduleName]?.let {
            try {
                it.postInitialize(context)
                it
            } catch (e: Throwable) {
                // Exceptions and the linkage errors NoSuchMethodError, NoSuchFieldError and
                // NoClassDefFoundError are logged and contained. Any other Throwable is rethrown
                // to the caller.
                if (e !is Exception && e !is NoSuchMethodError && e !is NoSuchFieldError && e !is NoClassDefFoundError) {
                    throw e
                }
                Logger.error(
                    "Initialization",
                    "Tapsell ${descriptor.moduleName} module could not initialize",
                    e
                )
                null
            }
        }

        initializer?.let {
            it.getSubComponents().forEach { library ->
                postInitializeRecursive(library, context)
            }
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    /**
     * Reports zero affected rows, because this provider serves no data.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = DEFAULT_VALUE

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = DEFAULT_VALUE

    override fun getType(uri: Uri): String? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
