// Stand-in for the Metrix analytics SDK's initializer content provider (Metrix is not on Maven Central): as the
// process starts, it registers the modules' components (MetrixModules) and posts the start the tree holds
// (DispatchLambda 8: pre-initialized, each module's post-initialization, "Metrix initialization complete").
package ir.metrix.internal.init

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.ads.DispatchLambda
import com.google.android.gms.internal.measurement.SdkExecutors
import metrixinit.MetrixModules
import metrixinit.MetrixStarter
import metrixlog.MetrixLog

class Initializer : ContentProvider() {
    /** The post-initialization step of each started module, in start order. */
    val postInitSteps = ArrayList<(Context) -> Unit>()

    fun postInitializeComponents(context: Context) = postInitSteps.forEach { it(context) }

    override fun onCreate(): Boolean {
        val context = context?.applicationContext ?: return true
        try {
            MetrixModules.register(context, this)
            SdkExecutors.d(DispatchLambda(MetrixStarter(), this, context))
        } catch (e: Exception) {
            MetrixLog.logger.newErrorEntry().withTags("Initialization").also { it.throwable = e }.log()
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
