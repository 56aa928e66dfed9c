// Stand-in for media3's DecoderReuseEvaluation (media3 is not on Maven Central).
package androidx.media3.exoplayer

class DecoderReuseEvaluation(@JvmField val decoderName: String, @JvmField val result: Int)
