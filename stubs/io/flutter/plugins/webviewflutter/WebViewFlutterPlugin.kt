// Stand-in for webview_flutter_android's plugin class (a Flutter plugin; no registry here serves it): on attach it
// makes the Pigeon registrar (messenger, codec, instance manager) and binds the tree's handlers on the plugin's
// channels "dev.flutter.pigeon.webview_flutter_android.<Api>.<method>", plus the asset manager's
// (SdkUtils.setUpAssetManager) and Dart's removeStrongReference.
package io.flutter.plugins.webviewflutter

import android.content.res.AssetManager
import app.bridge2.ChromeClientFlagHandler
import app.bridge2.PigeonRegistrarHolder
import app.bridge2.PluginDispatcher
import app.bridge2.ServiceDispatcher
import app.sdk.SdkUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import pigeon.PigeonRegistrar
import plugin.AssetManagerApi

/**
 * On attach, binds a few Pigeon handlers: WebChromeClient's constructor as ChromeClientFlagHandler
 * kind 0 and its five setSynchronousReturnValueFor setters as kinds 1 to 5, WebStorage.instance,
 * WebViewClient's constructor and one of its setters, and removeStrongReference, plus the asset
 * manager. The real plugin also sets up the WebView, WebSettings and other APIs and registers a
 * platform view factory.
 */
class WebViewFlutterPlugin : FlutterPlugin {
    var registrar: PigeonRegistrar? = null
        private set

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        val registrar = PigeonRegistrar(messenger).also { registrar = it }
        val holder = PigeonRegistrarHolder(registrar, 0)
        val flags = listOf("OnShowFileChooser", "OnConsoleMessage", "OnJsAlert", "OnJsConfirm", "OnJsPrompt")
        bind(messenger, registrar, "WebChromeClient.pigeon_defaultConstructor", ChromeClientFlagHandler(holder, 0))
        flags.forEachIndexed { i, flag ->
            bind(messenger, registrar, "WebChromeClient.setSynchronousReturnValueFor$flag", ChromeClientFlagHandler(holder, i + 1))
        }
        bind(messenger, registrar, "WebStorage.instance", PluginDispatcher(holder, 0))
        bind(messenger, registrar, "WebViewClient.pigeon_defaultConstructor", PluginDispatcher(holder, 1))
        val flag = ServiceDispatcher(6)
        bind(messenger, registrar, "WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading") { message, reply ->
            flag.dispatchWithReply(message, reply)
        }
        bind(messenger, registrar, "PigeonInternalInstanceManager.removeStrongReference") { message, reply ->
            registrar.instanceManager.remove((message as List<*>)[0] as Long)
            reply.sendMessage(listOf(null))
        }
        val assets = binding.applicationContext.assets
        SdkUtils.setUpAssetManager(messenger, object : AssetManagerApi(registrar) {
            override fun instance(): Any = assets

            override fun list(instance: Any, name: String) = (instance as AssetManager).list(name).orEmpty().toList()

            override fun getAssetFilePathByName(instance: Any, name: String) = "flutter_assets/$name"
        })
    }

    private fun bind(messenger: BinaryMessenger, registrar: PigeonRegistrar, name: String, handler: channels.MessageHandler) =
        BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.$name", registrar.codec, null)
            .setMessageHandler { message, reply -> handler.onMessage(message) { reply.reply(it) } }

    private fun bind(messenger: BinaryMessenger, registrar: PigeonRegistrar, name: String, handler: (Any?, channels.Reply) -> Unit) =
        bind(messenger, registrar, name, object : channels.MessageHandler {
            override fun onMessage(message: Any?, reply: channels.Reply) = handler(message, reply)
        })

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        registrar?.instanceManager?.stopFinalizationListener()
    }
}
