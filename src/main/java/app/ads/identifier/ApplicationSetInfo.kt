/*
 * Holds an app-set id and its scope with hand-written equality: two instances are equal when both
 * id and scope match, nulls included. hashCode is id's hash times 31 plus scope's hash, with null
 * as 0, so it stays consistent with equals.
 */
package app.ads.identifier

class ApplicationSetInfo(val scope: Int?, val id: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ApplicationSetInfo) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (scope != other.scope) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return (id?.hashCode() ?: 0) * 31 + (scope?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "ApplicationSetInfo(id=" + id + ", scope=" + scope + ")"
    }
}
