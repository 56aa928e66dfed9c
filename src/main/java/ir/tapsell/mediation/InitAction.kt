/*
 * Runs one of three init-related jobs chosen by kind: a completion callback on the main handler, a
 * kind-0 copy of itself passed to SdkExecutors.v, or, when the guard returns non-null, a
 * DispatchLambda posted with the owner to the init-listener registry's main thread. The registry
 * and its SharedHandle are built on first use and then reused from Providers and SingletonStore.
 */
package ir.tapsell.mediation

import androidx.media3.common.audio.e

import com.google.android.gms.internal.measurement.SdkExecutors

import common.CommonProviders
import common.InitListenerRegistry
import common.SharedHandle

import components.MediatorComponents

import corecomponent.CoreComponent

import handlers.MainHandler

import app.ads.DispatchLambda

import providers.Providers

import singletons.SingletonStore

import threads.Threads

/**
 * The kind picks the action: 0 tells the owner on the main handler that initialization completed,
 * 1 hands a kind-0 action to SdkExecutors.v, and any other value posts a listener job.
 */
class InitAction(val owner: e, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> MainHandler.handler.post { owner.onInitializationComplete() }
            1 -> SdkExecutors.v(InitAction(owner, 0))
            else ->
                if (CommonProviders.guard("Unable to set initialization listener.") != null) {
                    // The registry is built once and cached, so the threads captured on the first
                    // call stay in use for every later listener job.
                    if (Providers.initListenerRegistry == null) {
                        val threads = MediatorComponents.coreComponent.threads()
                        if (SingletonStore.sharedHandle == null) {
                            SingletonStore.sharedHandle = SharedHandle(7)
                        }
                        Providers.initListenerRegistry = InitListenerRegistry(threads, SingletonStore.sharedHandle!!)
                    }
                    val listenerRegistry = Providers.initListenerRegistry!!
                    (listenerRegistry.threads as Threads).mainThread
                        .post(DispatchLambda(listenerRegistry, 17, owner))
                }
        }
    }
}
