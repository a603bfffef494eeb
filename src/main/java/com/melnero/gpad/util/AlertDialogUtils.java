/*
 * Static helpers with no state. They build an AlertDialog whose buttons appear only when labelled,
 * read dimension resources and the current orientation, parse integers leniently and decode a
 * drawable at a given size.
 */
package com.melnero.gpad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Dialogs, sizes, orientation and small conversions the screens share. */
public final class AlertDialogUtils {
    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private AlertDialogUtils() {
    }

    /** A dialog with a title, a message and up to two buttons (a null label leaves its button out). */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positive, String negative,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        // A null label leaves the button out, and its listener is ignored even when it is not
        // null.
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        return builder.create();
    }

    /** A dimension resource in whole pixels. */
    public static int getDimenPixels(Context context, int dimenId) {
        // getDimensionPixelSize rounds to whole pixels, and a size that is not zero becomes at
        // least one pixel.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) or SCREEN_ORIENTATION_PORTRAIT (1). */
    public static int getOrientation(Activity activity) {
        // Any orientation other than landscape, including undefined, maps to portrait.
        return isLandscape(activity) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** The number the text holds, 0 when it holds none. */
    public static int toInt(String text) {
        try {
            // Trimming first lets " 42 " give 42. Decimal text such as "3.5", text that overflows
            // an int, and null all throw runtime exceptions, which the catch turns into 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static Bitmap loadScaledBitmap(Resources resources, int drawableId, int width, int height) {
        // The true argument turns on filtering while the decoded drawable is scaled to width by
        // height.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, drawableId), width, height, true);
    }
}
