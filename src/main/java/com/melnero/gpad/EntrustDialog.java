/*
 * Builds a confirm box from the given values and the label array its type selects, and shows it at
 * once, so constructing the object is all a caller does. The positive button calls the active
 * trade panel's sendOrder; cancel only closes the box.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tianfengzq.gpad.R;

/**
 * The confirm box of an order or a cancel: shows the given values under their labels (type
 * picks the labels; type 1 shows one message) and, when confirmed, has the trade screen's panel
 * send it (BaseLayout.sendOrder).
 */
public final class EntrustDialog implements DialogInterface.OnClickListener {
    private final Activity activity;

    public EntrustDialog(Activity activity, int type, String... values) {
        this.activity = activity;
        String[] labels = labelsOf(activity, type);
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Skipping an empty value keeps its index, so labels still line up with values by
            // position. For example, values {"600000", "", "10"} with three labels show only the
            // first and third labels with their values.
            if (values[i] == null || values[i].length() == 0) {
                continue;
            }
            if (message.length() > 0) {
                message.append('\n');
            }
            // Values past the end of the label array, or with an empty label, are shown without a
            // label.
            if (labels != null && i < labels.length && labels[i].length() > 0) {
                message.append(labels[i]).append('：');
            }
            message.append(values[i]);
        }
        // Type 1 and every unlisted type get no labels from labelsOf; only type 1 takes the
        // system-information title.
        new AlertDialog.Builder(activity)
                .setTitle(type == 1 ? R.string.system_information : R.string.entrust_confirm_title)
                .setMessage(message.toString())
                .setPositiveButton(R.string.confirm, this)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Labels of the values of a dialog type, or null when the values speak for themselves. */
    private static String[] labelsOf(Activity activity, int type) {
        int id;
        switch (type) {
        case 3:
        case 299:
            id = R.array.entrust_labels_order;
            break;
        case 301:
            id = R.array.entrust_labels_seat_order;
            break;
        case 354:
            id = R.array.entrust_labels_subscribe;
            break;
        case 384:
        case 385:
        case 390:
            id = R.array.entrust_labels_etf;
            break;
        case 12151:
            id = R.array.entrust_labels_transfer;
            break;
        default:
            return null;
        }
        return activity.getResources().getStringArray(id);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Does nothing unless the box was opened from a trade screen that has a panel shown.
        if (activity instanceof TradeBaseActivity
                && ((TradeBaseActivity) activity).getActivePanel() != null) {
            ((TradeBaseActivity) activity).getActivePanel().sendOrder();
        }
    }
}
