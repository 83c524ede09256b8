/*
 * Zero-argument function returning one of three owner values; kinds other than 0 and 1 read g.
 */
package net.cytalix

class ValueGetter(val owner: k_2, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> owner.b().h
            1 -> owner.d.b()
            else -> owner.b().g
        }
    }
}
