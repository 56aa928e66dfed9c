// Stand-in for webview_flutter_android's Pigeon runtime pieces (a Flutter plugin; no registry here serves it), under
// the names the tree's handlers use: the instance manager (its periodic sweep is the tree's TaskRunner kind 0, its
// references the tree's IdentityWeakRef), the instance-manager API that tells Dart of a collected instance, the
// error type, the reply adapters of host-to-Dart calls, and the host objects a Dart WebChromeClient and WebViewClient
// stand for. Replies are [null] on success or [code, message, details].
package app.bridge2

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.SurfaceControl
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.channel.ReplyReceiver
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.lang.ref.ReferenceQueue

/** A Pigeon error: what a reply's [code, message, details] stand for. */
class PigeonError(val code: String, override val message: String?, val details: Any?) : Throwable()

typealias PigeonException = PigeonError

/** Sends [ids] Dart must drop (the Dart side's instance-manager API). */
class InstanceManagerApi(@JvmField val messenger: BinaryMessenger) {
    companion object {
        /** The codec of its channel: the standard one (it carries identifiers only). */
        @JvmField val codec: Lazy<MessageCodec<Any>> = lazy { pigeon.PigeonCodec(null) }
    }
}

/** The instance manager's finalization listener: [b] is the API it tells. */
class FinalizationListener(@JvmField val b: InstanceManagerApi)

/**
 * The instance manager: host objects by identifier, strongly held until Dart lets go (removeStrongReference),
 * weakly afterwards; a collected one is reported to Dart by the sweep every [delayMs].
 */
class PendingRefs(@JvmField val manager: FinalizationListener) {
    @JvmField val queue = ReferenceQueue<Any?>()
    @JvmField val idMap = HashMap<IdentityWeakRef, Long>()
    @JvmField val strongMap = HashMap<Long, Any>()
    @JvmField val weakMap = HashMap<Long, IdentityWeakRef>()
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val cleanupTask = TaskRunner(this, 0)
    @JvmField var delayMs = 3000L
    @JvmField var closed = false
    private var nextIdentifier = MIN_HOST_CREATED_IDENTIFIER

    init {
        handler.postDelayed(cleanupTask, delayMs)
    }

    fun containsInstance(instance: Any?): Boolean = instance != null && idMap.containsKey(IdentityWeakRef(instance))

    fun addDartCreatedInstance(identifier: Long, instance: Any) {
        require(identifier >= 0) { "Identifier must be >= 0: $identifier" }
        require(!weakMap.containsKey(identifier)) { "Identifier has already been added: $identifier" }
        val ref = IdentityWeakRef(instance, queue)
        idMap[ref] = identifier
        weakMap[identifier] = ref
        strongMap[identifier] = instance
    }

    fun addHostCreatedInstance(instance: Any): Long {
        require(!containsInstance(instance)) { "Instance of ${instance.javaClass} has already been added." }
        val identifier = nextIdentifier++
        addDartCreatedInstance(identifier, instance)
        return identifier
    }

    fun getIdentifierForStrongReference(instance: Any?): Long? {
        val identifier = instance?.let { idMap[IdentityWeakRef(it)] } ?: return null
        strongMap[identifier] = instance
        return identifier
    }

    fun getInstance(identifier: Long): Any? = weakMap[identifier]?.get()

    /** Drops the strong reference Dart held ("removeStrongReference" from Dart). */
    fun remove(identifier: Long): Any? = strongMap.remove(identifier)

    fun stopFinalizationListener() {
        handler.removeCallbacks(cleanupTask)
        closed = true
    }

    companion object {
        const val MIN_HOST_CREATED_IDENTIFIER = 65536L
    }
}

typealias InstanceManager = PendingRefs
typealias PigeonInstanceManager = PendingRefs

/** Turns a host-to-Dart call's reply into a result for [callback]. */
class ReplyHandler(private val callback: (Result<Any?>) -> Unit, private val kind: Int) : ReplyReceiver {
    override fun reply(reply: Any?) {
        callback(
            when {
                reply !is List<*> -> Result.failure(PigeonError("channel-error", "Unable to establish connection on channel.", ""))
                reply.size > 1 -> Result.failure(PigeonError(reply[0] as String, reply[1] as String?, reply[2]))
                else -> Result.success(reply.firstOrNull())
            }
        )
    }
}

/** The callback of a host-to-Dart call whose answer is not used: a failure is logged. */
class ReplyCallback(private val kind: Int) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        result.exceptionOrNull()?.let { Log.e("PigeonProxyApiRegistrar", "Host to Dart call failed", it) }
    }
}

/** The callback of removeStrongReference for [identifier]. */
class RemovalCallback(private val identifier: Long) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        result.exceptionOrNull()?.let { Log.e("PigeonInstanceManager", "Failed to remove Dart strong reference with identifier: $identifier", it) }
    }
}

/** The callback a pigeon_newInstance call reports to. */
class NewInstanceCallback(@JvmField val callback: (Result<Any?>) -> Unit)

/** The host object of a Dart WebChromeClient: each callback returns the value Dart set for it. */
class WebChromeClientImpl(@JvmField val api: PigeonRegistrarHolder) : WebChromeClient() {
    @JvmField var returnValueForOnShowFileChooser = false
    @JvmField var returnValueForOnConsoleMessage = false
    @JvmField var returnValueForOnJsAlert = false
    @JvmField var returnValueForOnJsConfirm = false
    @JvmField var returnValueForOnJsPrompt = false

    override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<android.net.Uri>>?, params: FileChooserParams?) =
        returnValueForOnShowFileChooser

    override fun onConsoleMessage(message: ConsoleMessage?) = returnValueForOnConsoleMessage

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?) = returnValueForOnJsAlert

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?) = returnValueForOnJsConfirm

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?) =
        returnValueForOnJsPrompt
}

/**
 * The host object of a Dart WebViewClient: tells Dart of its callbacks (CallbackRunnable kinds 0 and 1; the page and
 * history callbacks' replies go to ServiceDispatcher kinds 0, 4 and 5).
 */
class WebViewClientImpl(@JvmField val api: PigeonRegistrarHolder) : WebViewClient() {
    /** What shouldOverrideUrlLoading returns. */
    @JvmField var returnValue = false

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        CallbackRunnable(this, 1, view, request).run()
        return returnValue
    }

    override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) =
        CallbackRunnable(this, 0, view, request).run()

    override fun onPageFinished(view: WebView, url: String) = tell("onPageFinished", listOf(this, view, url), 0)

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) =
        tell("onScaleChanged", listOf(this, view, oldScale.toDouble(), newScale.toDouble()), 4)

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) =
        tell("doUpdateVisitedHistory", listOf(this, view, url, isReload), 5)

    /** Sends [args] to Dart's [method] of this client, when it is managed; ServiceDispatcher [kind] takes the reply. */
    private fun tell(method: String, args: List<Any?>, kind: Int) {
        val registrar = api.pigeonRegistrar
        if (!registrar.instanceManager.containsInstance(this)) return
        app.channel.MessageChannel(
            registrar.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.$method", registrar.codec, null,
        ).send(args) { ServiceDispatcher(kind).handleWebViewEvent(it) }
    }

    companion object {
        /** What a finished host-to-Dart callback yields. */
        @JvmField val flag = Unit
    }
}

typealias ClientImpl = WebViewClientImpl
typealias ClientState = WebViewClientImpl
typealias WebStorageBridge = PigeonRegistrarHolder
typealias ClientBridge = PigeonRegistrarHolder

/** media3's frame action run once a surface joined its sync group. */
fun interface FrameAction : Runnable

object Transactions {
    @JvmStatic
    fun create() = SurfaceControl.Transaction()
}
