// Stand-in for the Metrix analytics SDK's network courier (Metrix is not on Maven Central): what carries the message
// parcels to the Metrix server; the message dispatcher holds it.
package courier

class NetworkCourier
