/*
 * Sends content that an input method commits, such as a keyboard image, to the editor held by the
 * callback instead of the wrapped connection. It may first request a read grant, attaches the
 * content info to a copy of the extras, wraps the URI in ClipData and builds the payload with a
 * builder chosen by API level. The wrapped connection gets the commit only if the grant fails or
 * sending returns a non-null remainder.
 */
package app.multitype;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import editor.EditorSource;

import content.ContentInfoBuilder;
import content.ContentInfoBuilderApi21Impl;
import content.ContentInfoBuilderApi31Impl;
import content.ContentSender;

import optional.OptionalContent;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final DispatchCallback callback;

    public ContentInputConnection(InputConnection ic, DispatchCallback callback) {
        // false makes the wrapper immutable, so setTarget cannot swap the connection later.
        super(ic, false);
        this.callback = (DispatchCallback) callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        OptionalContent optional = inputContentInfo == null ? null : new OptionalContent(new MultiTypeHolder(inputContentInfo, 0), 1);
        DispatchCallback callback = this.callback;
        EditorSource editorSource = (EditorSource) callback.primary;
        Bundle extras;
        // Flag bit 1 asks for a temporary read grant on the content URI before the content is
        // used.
        if ((flags & 1) != 0) {
            try {
                InputContentInfo permissionInfo = (InputContentInfo) ((MultiTypeHolder) optional.value).delegate;
                permissionInfo.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                // Without the grant, the original arguments go to the wrapped connection
                // unchanged.
                return super.commitContent(inputContentInfo, flags, bundle);
            }
            InputContentInfo grantedInfo = (InputContentInfo) ((MultiTypeHolder) optional.value).delegate;
            // Copies the caller's bundle rather than modifying it, then stores the granted info
            // under the extra key.
            extras = bundle == null ? new Bundle() : new Bundle(bundle);
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", grantedInfo);
        } else {
            extras = bundle;
        }
        InputContentInfo contentInfo = (InputContentInfo) ((MultiTypeHolder) optional.value).delegate;
        ClipData clipData = new ClipData(
                contentInfo.getDescription(),
                new ClipData.Item(contentInfo.getContentUri())
        );
        ContentInfoBuilder builder;
        // Both builders get the same clip and source value 2; only how they are constructed
        // depends on the API level.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new ContentInfoBuilderApi31Impl(clipData, 2);
        } else {
            ContentInfoBuilderApi21Impl legacyBuilder = new ContentInfoBuilderApi21Impl();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(extras);
        // A null send result counts as fully handled; anything else falls through to the wrapped
        // connection.
        if (ContentSender.send(editorSource, builder.build()) == null) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, bundle);
    }
}
