/*
 * Holds a control's position, which stays fixed, and a size that layouts can change after
 * creation. layoutParams builds the params class that matches the parent, so a view can be added
 * to a FrameLayout, a LinearLayout or another ViewGroup.
 */
package com.melnero.gpad;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** The place and size of a drawn control, in pixels. */
public final class Bounds {
    private final int x;
    private final int y;
    private int width;
    private int height;

    public Bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Layout params of a size for a child of a parent of the given class. */
    public static ViewGroup.LayoutParams layoutParams(Class<?> parentLayout, int width, int height) {
        // Compares the exact class, so a subclass of FrameLayout or LinearLayout gets plain
        // ViewGroup.LayoutParams.
        if (parentLayout == FrameLayout.class) {
            return new FrameLayout.LayoutParams(width, height);
        } else if (parentLayout == LinearLayout.class) {
            return new LinearLayout.LayoutParams(width, height);
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
