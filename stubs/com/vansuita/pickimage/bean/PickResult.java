// Stand-in for PickImage's com.vansuita.pickimage.bean.PickResult: the picked image (uri, file path, bitmap)
// or the error that stopped the pick.
package com.vansuita.pickimage.bean;

import android.graphics.Bitmap;
import android.net.Uri;

public class PickResult {
    private final Uri uri;
    private final String path;
    private final Bitmap bitmap;
    private final Exception error;

    public PickResult(Uri uri, String path, Bitmap bitmap, Exception error) {
        this.uri = uri;
        this.path = path;
        this.bitmap = bitmap;
        this.error = error;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Exception getError() {
        return error;
    }
}
