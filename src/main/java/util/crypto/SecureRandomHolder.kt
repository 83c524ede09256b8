/*
 * Hands AbstractPlatformRandom whatever the holder's get yields, cast to Random.
 */
package util.crypto

import com.google.android.gms.common.api.internal.h1_2
import java.util.Random

class SecureRandomHolder : AbstractPlatformRandom() {
    val holder = h1_2(5)

    override fun d(): Random {
        return holder.get() as Random
    }
}
