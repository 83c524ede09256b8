/*
 * Builds a table from Bitmap.CompressFormat ordinals to case numbers, PNG to 1 and WEBP to 2, with
 * every other format left at 0.
 */
package app.media;

import android.graphics.Bitmap;

public abstract class BitmapFormatSwitchMap {
    public static final int[] $SwitchMap$android$graphics$Bitmap$CompressFormat;

    static {
        int[] map = new int[Bitmap.CompressFormat.values().length];
        try {
            map[Bitmap.CompressFormat.PNG.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[Bitmap.CompressFormat.WEBP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$android$graphics$Bitmap$CompressFormat = map;
    }
}
