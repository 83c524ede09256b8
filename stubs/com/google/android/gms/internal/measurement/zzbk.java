// Stand-in for an obfuscated Play services enum: the kind of list an index check names.
package com.google.android.gms.internal.measurement;

public enum zzbk {
    LIST
}
