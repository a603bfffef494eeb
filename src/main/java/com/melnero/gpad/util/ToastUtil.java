/*
 * Shows short toasts in the centre of the screen, and inflates layouts without a parent view for
 * the screens.
 */
package com.melnero.gpad.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/** Short messages shown over the screen, and layouts inflated for a screen. */
public final class ToastUtil {
    private ToastUtil() {
    }

    /** Shows the text briefly in the middle of the screen. */
    public static void showMessage(String text, Context context) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle rather than at its default
        // place.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static View inflate(int layoutId, Context context) {
        // With a null root, the layout's own layout parameters are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
