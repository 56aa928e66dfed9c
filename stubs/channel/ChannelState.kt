// Stand-in for the type of the static field SdkUtils.channelState that nothing in the tree sets or reads; the tree does not
// show which library it comes from, so it has no members.
package channel

class ChannelState

/** The Flutter embedding's message channel under the name the tree imports it by. */
typealias MessageChannel<T> = io.flutter.plugin.common.BasicMessageChannel<T>
