// Stand-in for media3's Extractor under a scrambled name (e0.s_2; media3 is not on Maven Central).
package e0

interface s_2
