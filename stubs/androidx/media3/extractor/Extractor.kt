// Stand-in for media3's Extractor (media3 is not on Maven Central).
package androidx.media3.extractor

interface Extractor
