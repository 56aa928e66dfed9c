// The reply adapter of Pigeon's host-to-Dart calls under the name TaskRunner uses (stand-in in stubs/app/bridge2).
package adapters

typealias ReplyAdapter = app.bridge2.ReplyHandler
