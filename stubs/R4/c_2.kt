// Stand-in for Sentry Java's JSON writer state under its scrambled name (R4.c_2; not served under this name): the
// output [a], the nesting stack [b] with its size [c], leniency [f] and a name waiting for its value [g].
// CompositeAdapter writes values, names and objects through it.
package R4

import java.io.Writer

class c_2(@JvmField val a: Writer) {
    @JvmField var b = IntArray(32)
    @JvmField var c = 0
    @JvmField var f = false
    @JvmField var g: String? = null

    init {
        b[c++] = EMPTY_DOCUMENT
    }

    private fun replaceTop(context: Int) {
        b[c - 1] = context
    }

    /** Writes the waiting name, if any, before a value. */
    fun w() {
        val name = g ?: return
        when (b[c - 1]) {
            NONEMPTY_OBJECT -> a.write(','.code)
            EMPTY_OBJECT -> {}
            else -> throw IllegalStateException("Nesting problem.")
        }
        replaceTop(DANGLING_NAME)
        v(name)
        g = null
    }

    /** Writes what goes before a value in the current context. */
    fun a() {
        when (b[c - 1]) {
            NONEMPTY_DOCUMENT -> {
                if (!f) throw IllegalStateException("JSON must have only one top-level value.")
                replaceTop(NONEMPTY_DOCUMENT)
            }
            EMPTY_DOCUMENT -> replaceTop(NONEMPTY_DOCUMENT)
            EMPTY_ARRAY -> replaceTop(NONEMPTY_ARRAY)
            NONEMPTY_ARRAY -> a.write(','.code)
            DANGLING_NAME -> {
                a.write(':'.code)
                replaceTop(NONEMPTY_OBJECT)
            }
            else -> throw IllegalStateException("Nesting problem.")
        }
    }

    /** A null value; a name waiting for it is dropped with it. */
    fun f() {
        if (g != null) {
            g = null
            return
        }
        a()
        a.write("null")
    }

    /** Writes [value] as a quoted JSON string. */
    fun v(value: String) {
        a.write('"'.code)
        for (ch in value) {
            when {
                ch == '"' || ch == '\\' -> a.write("\\" + ch)
                ch == '\n' -> a.write("\\n")
                ch == '\r' -> a.write("\\r")
                ch == '\t' -> a.write("\\t")
                ch < ' ' || ch == '\u2028' || ch == '\u2029' -> a.write(String.format("\\u%04x", ch.code))
                else -> a.write(ch.code)
            }
        }
        a.write('"'.code)
    }

    /** Closes the context opened as [empty] (now [empty] or [nonempty]) with [close]. */
    fun d(empty: Int, nonempty: Int, close: Char) {
        val context = b[c - 1]
        if (context != nonempty && context != empty) throw IllegalStateException("Nesting problem.")
        if (g != null) throw IllegalStateException("Dangling name: $g")
        c--
        a.write(close.code)
    }

    private companion object {
        const val EMPTY_ARRAY = 1
        const val NONEMPTY_ARRAY = 2
        const val EMPTY_OBJECT = 3
        const val DANGLING_NAME = 4
        const val NONEMPTY_OBJECT = 5
        const val EMPTY_DOCUMENT = 6
        const val NONEMPTY_DOCUMENT = 7
    }
}
