// Stand-in for a barcode value source (ML Kit's, not served under this name).
package barcodesource;

import android.graphics.Point;
import android.graphics.Rect;

import barcode.Address;
import barcode.ExtendedInfo;
import barcode.LabelValue;
import barcode.Link;
import barcode.Sms;
import geo.GeoPoint;
import parsed.ParsedData;
import refs.ReferenceHolder;

public interface Source {
    int getFormat();

    String getRawValue();

    String getNumber();

    int getValueType();

    Point[] getCornerPoints();

    Rect getBounds();

    Address getAddress();

    LabelValue getLabel();

    ReferenceHolder getReference();

    GeoPoint getGeoPoint();

    Link getUrl();

    Sms getSmsInfo();

    ParsedData getContactInfo();

    ParsedData getParsedData();

    ExtendedInfo getInfo();

    byte[] getRawBytes();
}
