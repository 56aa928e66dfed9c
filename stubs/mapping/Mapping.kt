// Stand-in for a value mapper (an identity transform as the callers' library names it).
package mapping

class MappedValue(@JvmField val value: Any?)

interface ValueMapper {
    fun passThrough(value: MappedValue): MappedValue
}
