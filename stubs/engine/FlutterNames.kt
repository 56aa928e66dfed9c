// The stand-in engine's message pipe under the name the tree imports it by.
package engine

typealias DartMessenger = io.flutter.embedding.engine.DartMessenger
