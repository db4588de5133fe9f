/*
 * Reads the picture behind a content Uri twice through the ContentResolver. The first pass reads
 * only the bounds to learn the size, and the second decodes at the chosen inSampleSize.
 * CompressOptions carries the Uri and the size limits.
 */
package com.dm.xlj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a picture scaled down by powers of two until it fits the given size. */
public class ImageCompress {

    public static class CompressOptions {
        public Uri uri;
        public int maxWidth;
        public int maxHeight;
    }

    public Bitmap compressFromUri(Context context, CompressOptions options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(context, options.uri, opts);
        int sample = 1;
        // The sample doubles until both divided sides fit. With a 3000x2000 picture and 1000x1000
        // limits, sample 2 still gives 1500 > 1000, so it ends at 4 with 750x500.
        while (opts.outWidth / sample > options.maxWidth || opts.outHeight / sample > options.maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return decode(context, options.uri, opts);
    }

    /**
     * Returns null when the stream cannot be opened or read. In the bounds pass the return value
     * is ignored anyway.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
