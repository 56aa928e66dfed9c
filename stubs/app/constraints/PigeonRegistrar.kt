// webview_flutter_android's Pigeon registrar under the name the tree's holder uses: the stand-in pigeon.PigeonRegistrar.
package app.constraints

typealias PigeonRegistrar = pigeon.PigeonRegistrar
