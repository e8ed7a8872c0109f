package com.synovel.jpegtopdf;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * One chosen image: its Uri, its thumbnail and its file; the "add image" tile has only a Uri.
 */
public class ImageDetails {
    private final Uri uri;
    private final Bitmap bitmap;
    private final File file;

    ImageDetails(Uri uri, Bitmap bitmap, File file) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.file = file;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }
}
