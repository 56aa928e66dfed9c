package handlers

import android.os.Handler
import android.os.Looper

/** The main thread's handler. */
object MainHandler {
    val handler by lazy { Handler(Looper.getMainLooper()) }
}
