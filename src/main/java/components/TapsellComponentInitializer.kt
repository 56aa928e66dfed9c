package components

import android.content.Context
import app.component.ModuleSpec

/** A module's initializer: pre-initialization at start-up, post-initialization once every module is set up. */
abstract class TapsellComponentInitializer {
    abstract fun preInitialize(context: Context)

    abstract fun postInitialize(context: Context)

    /** The modules to set up right after this one. */
    open fun getSubComponents(): List<ModuleSpec> = emptyList()
}
