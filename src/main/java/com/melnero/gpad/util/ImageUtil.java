/*
 * Makes a left-to-right mirrored copy of a bitmap by drawing it through a matrix that scales x by
 * -1.
 */
package com.melnero.gpad.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** The bitmap mirrored left to right. */
    public static Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // createBitmap maps the flipped pixels back into the bitmap's bounds. The false argument
        // skips filtering, since pixels map one to one.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
