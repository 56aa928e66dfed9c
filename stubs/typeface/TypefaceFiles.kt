// Stand-in for androidx.core's TypefaceCompatUtil file helpers (androidx is not on Maven Central): the temporary
// file a font resource is copied into before a Typeface is built from it.
package typeface

import android.content.Context
import android.content.res.Resources
import android.os.Process
import java.io.File
import java.io.IOException

object TypefaceFiles {
    /** A new empty file in the cache folder, or null if none could be created. */
    fun getTempFile(context: Context): File? {
        val dir = context.cacheDir ?: return null
        val prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-"
        for (index in 0 until 100) {
            val file = File(dir, prefix + index)
            try {
                if (file.createNewFile()) return file
            } catch (e: IOException) {
            }
        }
        return null
    }

    /** Copies the raw resource [id] into [file]; false if it could not be read or written. */
    fun copyToFile(file: File, resources: Resources, id: Int): Boolean = try {
        resources.openRawResource(id).use { input -> file.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: IOException) {
        false
    } catch (e: Resources.NotFoundException) {
        false
    }
}
