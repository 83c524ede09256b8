/*
 * Holds one media item as immutable fields: its name, type, content Uri, size and a byte array.
 */
package app.media;

import android.net.Uri;

public final class MediaEntry {
    public final String name;
    public final String type;
    public final Uri uri;
    public final long size;
    public final byte[] bytes;

    public MediaEntry(String name, String type, Uri uri, long size, byte[] bytes) {
        this.name = name;
        this.type = type;
        this.uri = uri;
        this.size = size;
        this.bytes = bytes;
    }
}
