// Stand-in for a Pigeon host API's string decoding (Flutter plugins are not served here): Base64 text to its bytes.
package codec

object StringCodec {
    @JvmStatic
    fun decode(text: String): ByteArray = android.util.Base64.decode(text, android.util.Base64.DEFAULT)
}
