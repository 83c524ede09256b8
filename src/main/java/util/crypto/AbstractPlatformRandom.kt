/*
 * Adapts the platform Random from d() into Kotlin's Random, asking d() again on every call.
 */
package util.crypto

/** A Kotlin Random that draws from the platform Random that d() gives. */
abstract class AbstractPlatformRandom : kotlin.random.Random() {
    abstract fun d(): java.util.Random

    /**
     * Keeps the top bitCount bits: for 3, shifting right by 29 gives 0 to 7, and for 0 the mask is
     * zero, so the result is 0.
     */
    override fun nextBits(bitCount: Int): Int = d().nextInt() ushr (32 - bitCount) and (-bitCount shr 31)

    override fun nextInt(): Int = d().nextInt()

    override fun nextLong(): Long = d().nextLong()

    override fun nextBytes(array: ByteArray): ByteArray = array.also { d().nextBytes(it) }
}
