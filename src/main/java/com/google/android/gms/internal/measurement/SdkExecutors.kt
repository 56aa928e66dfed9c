package com.google.android.gms.internal.measurement

import android.os.Handler
import android.os.Looper
import app.timing.Duration
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The mediation SDK's executor helpers: one background (cpu) thread for the SDK's own work and the
 * main thread for views and the ad networks' calls.
 */
object SdkExecutors {
    private val cpu: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "tapsell-cpu").apply { isDaemon = true }
    }
    private val main = Handler(Looper.getMainLooper())

    /** The Sentry module's config, built once. */
    @JvmField
    var sentryConfig: app.sentry.SentryConfig? = null

    /** The Mediator module's handle on the app's lifecycle notifier. */
    @JvmField
    var lifecycleHandle: common.SharedHandle? = null

    /** Runs [task] on the SDK's background thread; a thrown exception is logged, not rethrown. */
    @JvmStatic
    fun d(task: () -> Any?) {
        cpu.execute(guarded(task))
    }

    /** Runs [task] on the main thread, at once when already there. */
    @JvmStatic
    fun v(task: () -> Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) task() else main.post { task() }
    }

    /** Runs [task] on the SDK's background thread after [delay]. */
    @JvmStatic
    fun c(delay: Duration, task: () -> Any?) {
        cpu.schedule(guarded(task), delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    /** The value stored under [key]; a missing key throws NoSuchElementException. */
    @JvmStatic
    fun <K, V> h(map: Map<K, V>, key: K): V = map.getValue(key)

    private fun guarded(task: () -> Any?) = Runnable {
        try {
            task()
        } catch (e: Exception) {
            android.util.Log.e("Tapsell", "Background task failed", e)
        }
    }
}
