/*
 * Tells whether the device's screen is large enough to be treated as free to rotate.
 */
package com.melnero.gpad;

import android.content.res.Resources;

/** Facts about the device. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** True on a tablet-sized screen (smallest width 600 dp or more), which may turn freely. */
    public static boolean canRotate() {
        // Reads the system resources, so the answer does not depend on any activity's
        // configuration.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
