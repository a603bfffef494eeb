/*
 * Sets up an EditText whose keyboard and input accept only unsigned decimal numbers, for typing an
 * order price.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** The price field of an order form: an EditText that takes a decimal number. */
public final class PriceEditText extends EditText {
    public PriceEditText(Context context) {
        this(context, null);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The number class with the decimal flag allows digits and one decimal point; no sign flag
        // is set, so a minus sign can't be typed.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
