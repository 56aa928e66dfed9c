// Stand-in for a library's observer registration (the tree does not name the library): it holds the observer that
// DispatchLambda opcode 20 hands a status update to.
package observers

class ObserverHolder(@JvmField val observer: Any?)
