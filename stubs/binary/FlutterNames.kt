// The Flutter embedding's binary messenger and reply (stand-ins in io.flutter.plugin.common) under the tree's names.
package binary

typealias Messenger = io.flutter.plugin.common.BinaryMessenger
typealias ReplySink = io.flutter.plugin.common.BinaryMessenger.BinaryReply
