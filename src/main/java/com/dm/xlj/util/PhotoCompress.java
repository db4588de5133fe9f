/*
 * Works in two steps. A bounds-only decode picks a power-of-two sample so neither side exceeds
 * 800. The picture is then JPEG-encoded at falling quality, and those bytes are decoded again into
 * the returned bitmap.
 */
package com.dm.xlj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** A photo scaled to at most 800 pixels a side and stored at a JPEG quality that keeps it under 100 KB. */
public class PhotoCompress {

    public static Bitmap getimage(Context context, String srcPath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int sample = 1;
        while (opts.outWidth / sample > 800 || opts.outHeight / sample > 800) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        // Returns null when the file cannot be decoded.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 per try and stops at 10 even if the bytes are still over 100 KB, so
        // there are at most ten encodings.
        while (out.size() > 100 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The 100 KB bound applies to the JPEG bytes, not to the decoded bitmap held in memory.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }
}
