// Stand-in for the protobuf-lite message marker interface of the bundled ML Kit barcode library (its base classes can't be subclassed from outside).
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface zzfn {
}
