// Stand-in for an obfuscated ML Kit annotation (a protobuf field tag), as an annotation instance.
package com.google.android.gms.internal.mlkit_common;

import java.lang.annotation.Annotation;

public interface zzbc extends Annotation {
    int zza();
}
