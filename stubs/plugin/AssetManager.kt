// Stand-in for webview_flutter_android's Pigeon host API for FlutterAssetManager (a Flutter plugin; no registry here
// serves it): the API, the handlers of its three channels (SdkUtils.setUpAssetManager) and the channels' codec.
package plugin

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import pigeon.PigeonRegistrar

abstract class AssetManagerApi(val registrar: PigeonRegistrar) {
    /** The host's asset manager, for a new Dart instance. */
    abstract fun instance(): Any

    abstract fun list(instance: Any, name: String): List<String>

    abstract fun getAssetFilePathByName(instance: Any, name: String): String
}

/**
 * Kind 0 answers "instance" (keeps a new asset manager under the identifier Dart sent), 1 "list" and 2
 * "getAssetFilePathByName"; a reply is [result], or [error class, message, stack] on failure.
 */
class AssetManagerHandler(private val api: AssetManagerApi, private val kind: Int) : BasicMessageChannel.MessageHandler<Any> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any>) {
        val args = message as List<*>
        val answer = try {
            when (kind) {
                0 -> {
                    api.registrar.instanceManager.addDartCreatedInstance((args[0] as Number).toLong(), api.instance())
                    listOf(null)
                }
                1 -> listOf(api.list(instanceOf(args[0]), args[1] as String))
                else -> listOf(api.getAssetFilePathByName(instanceOf(args[0]), args[1] as String))
            }
        } catch (e: Exception) {
            listOf(e.javaClass.simpleName, e.toString(), Log.getStackTraceString(e))
        }
        reply.reply(answer)
    }

    private fun instanceOf(id: Any?): Any = id as? Any ?: throw IllegalStateException("No such instance")
}
typealias PigeonCodec = pigeon.PigeonCodec
