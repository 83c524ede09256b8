// Stand-in for a resolution spec (a camera library, not served; the device is not rebuilt): a value of size, crop and rotation.
package cameracore;

import android.graphics.Rect;
import android.util.Size;

import java.util.Objects;

public final class ResolutionSpec {
    private final Size size;
    private final Rect cropRect;
    private final int rotationDegrees;

    public ResolutionSpec(Size size, Rect cropRect, int rotationDegrees) {
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResolutionSpec && size.equals(((ResolutionSpec) other).size)
                && cropRect.equals(((ResolutionSpec) other).cropRect) && rotationDegrees == ((ResolutionSpec) other).rotationDegrees;
    }

    @Override
    public int hashCode() {
        return Objects.hash(size, cropRect, rotationDegrees);
    }

    @Override
    public String toString() {
        return "ResolutionSpec{size=" + size + ", crop=" + cropRect.toShortString() + ", rotation=" + rotationDegrees + "}";
    }
}
