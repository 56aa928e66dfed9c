// The Metrix analytics SDK's device-id helper under the name SdkTaskLambda 15 casts to (Metrix is not on Maven Central).
package app.identity

typealias AndroidIdProvider = devicehelpers.DeviceIdHelper
