// The Flutter embedding's channel types (stand-ins in io.flutter.plugin.common) under the names the tree imports them by.
package messaging

/**
 * Gives Flutter's channel types local names; pairs such as MethodCall and ChannelCall alias one
 * type.
 */
typealias BinaryMessenger = io.flutter.plugin.common.BinaryMessenger
typealias MessageCodec = io.flutter.plugin.common.MessageCodec<Any>
typealias MethodCall = io.flutter.plugin.common.MethodCall
typealias ChannelCall = io.flutter.plugin.common.MethodCall
typealias MethodChannel = io.flutter.plugin.common.MethodChannel
typealias CallChannel = io.flutter.plugin.common.MethodChannel
typealias MethodCallHandler = io.flutter.plugin.common.MethodChannel.MethodCallHandler
typealias CallHandler = io.flutter.plugin.common.MethodChannel.MethodCallHandler
typealias MethodResult = io.flutter.plugin.common.MethodChannel.Result
typealias CallResult = io.flutter.plugin.common.MethodChannel.Result
typealias StandardMethodCodec = io.flutter.plugin.common.StandardMethodCodec
typealias StandardCodec = io.flutter.plugin.common.StandardMethodCodec
