// Stand-in for the Flutter embedding's binary reply under its scrambled name (g4.g; not served here).
package g4

typealias g = io.flutter.plugin.common.BinaryMessenger.BinaryReply
