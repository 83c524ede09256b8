/*
 * Keeps the default message a builder starts from, fixed at construction and readable by any
 * caller.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh;

/** A builder of the messages in this package, starting from their default instance. */
public final class MessageBuilder {
    public final zzeh defaultInstance;

    public MessageBuilder(zzeh defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
