// Stand-in for media3's Extractor (media3 is not on Maven Central).
package e0

interface s_2
