// The Flutter embedding's BinaryMessenger under the name Pigeon's generated code uses (stand-in in stubs/io/flutter).
package app.messaging

typealias Messenger = io.flutter.plugin.common.BinaryMessenger
