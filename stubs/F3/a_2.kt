// Stand-in for the Flutter embedding's system chrome style under its scrambled name (F3.a_2; not served here).
package F3

typealias a_2 = platformtypes.SystemChromeStyle
