// Stand-in for a content payload builder whose clip and source are set as fields (not served under this name).
package content;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

public class ContentInfoBuilderApi21Impl implements ContentInfoBuilder {
    public ClipData clip;
    public int source;
    private Uri linkUri;
    private Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public ContentInfoCompat build() {
        return new ContentInfoCompat.Builder(clip, source).setLinkUri(linkUri).setExtras(extras).build();
    }
}
