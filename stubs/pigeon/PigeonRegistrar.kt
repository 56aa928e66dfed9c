// Stand-in for webview_flutter_android's Pigeon registrar (a Flutter plugin; no registry here serves it): the codec
// its host APIs' channels use and the host objects Dart created, by identifier.
package pigeon

import io.flutter.plugin.common.MessageCodec

class PigeonRegistrar(private val codec: MessageCodec<Any>) {
    val instances = HashMap<Long, Any>()

    fun getCodec(): MessageCodec<Any> = codec
}
