package com.google.android.gms.internal.measurement

import android.content.Context
import app.bridge.ConfigStore
import app.storage.ComponentRegistry
import app.storage.TapsellStorage
import corecomponent.CoreComponent
import proxy.MediatorProxySelector
import java.util.concurrent.Executor

/** Static helpers of the mediation SDK under a scrambled name; each caller's member is added here. */
object Q1_2 {
    /** The config whose status callers check (isDisabled). */
    @JvmStatic
    fun h(config: ConfigStore): ConfigStore = config

    /** The SDK's key-value store, the Core component's. */
    @JvmStatic
    fun z(): TapsellStorage = ComponentRegistry.getComponent(CoreComponent::class.java)!!.storage()

    /** The executor a Play-services client made for [context] runs its callbacks on: the main thread's. */
    @JvmStatic
    fun j(context: Context?): Executor = context!!.mainExecutor

    /** The proxy selector, made on first use (MediatorInitializer's post-initialization). */
    @JvmField
    var d: MediatorProxySelector? = null
}
