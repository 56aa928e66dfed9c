/*
 * Serves incoming channel messages for a Chrome client wrapper, with the constructor's kind fixing
 * which message a handler instance answers. Kind 0 builds a WebChromeClientImpl around the holder
 * and registers it under the identifier sent in the message. Kinds 1 to 4 and every other kind
 * each set one boolean return-value flag on the client passed as the first argument. Each branch
 * replies with a one-element list holding null on success, or a three-element code, message and
 * details list when the work throws.
 */
package app.bridge2

import android.util.Log

import channels.MessageHandler
import platform.PlatformReply

/**
 * Handles the pigeon messages for a [WebChromeClientImpl]; [kind] selects which message this handler serves.
 */
class ChromeClientFlagHandler(@JvmField val host: PigeonRegistrarHolder, @JvmField val kind: Int) : MessageHandler {
    /**
     * kind is fixed at construction, so one handler answers only one message type; any value
     * outside 0 to 4 takes the last branch.
     */
    override fun onMessage(message: Any?, reply: PlatformReply) {
        when (kind) {
            0 -> {
                val b = host
                // The cast and the indexing sit outside the try, so a malformed message throws to
                // the caller and no reply is sent.
                val args = message as List<Any?>
                val window = args[0] as Long
                val bundle = try {
                    val api = b.pigeonRegistrar.instanceManager as PigeonInstanceManager
                    api.addDartCreatedInstance(window, WebChromeClientImpl(b))
                    listOf(null)
                } catch (e: Throwable) {
                    // A PigeonException forwards its own code, message and details unchanged; any
                    // other Throwable is reported by simple class name, toString, and a detail
                    // string with the cause and stack trace.
                    if (e is PigeonException) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
                    }
                }
                reply.sendMessage(bundle)
            }
            // Kinds 1 to 4 share the decoding of [client, flag], and the inner when picks the
            // field; for example kind 3 with [client, true] sets returnValueForOnJsAlert to true.
            1, 2, 3, 4 -> {
                val args = message as List<Any?>
                val instance = args[0] as WebChromeClientImpl
                val flag = args[1] as Boolean
                val bundle = try {
                    when (kind) {
                        1 -> instance.returnValueForOnShowFileChooser = flag
                        2 -> instance.returnValueForOnConsoleMessage = flag
                        3 -> instance.returnValueForOnJsAlert = flag
                        4 -> instance.returnValueForOnJsConfirm = flag
                    }
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is PigeonException) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
                    }
                }
                reply.sendMessage(bundle)
            }
            else -> {
                // Reached for every kind other than 0 to 4, including negative values, and it
                // always targets the JS prompt flag.
                val args = message as List<Any?>
                val instance = args[0] as WebChromeClientImpl
                val flag = args[1] as Boolean
                val bundle = try {
                    instance.returnValueForOnJsPrompt = flag
                    listOf(null)
                } catch (e: Throwable) {
                    if (e is PigeonException) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
                    }
                }
                reply.sendMessage(bundle)
            }
        }
    }
}
