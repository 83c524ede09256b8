// Stand-in for a content payload builder interface (not served under this name); it builds androidx.core's ContentInfoCompat.
package content;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
