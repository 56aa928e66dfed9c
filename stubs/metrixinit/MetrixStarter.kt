// Stand-in for the Metrix analytics SDK's start-up entry (Metrix is not on Maven Central); DispatchLambda 8's
// constructor takes it next to the Initializer whose post-initialization it starts.
package metrixinit

class MetrixStarter
