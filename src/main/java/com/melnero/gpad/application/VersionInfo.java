/*
 * Reads the app's versionCode once at construction and hands it out through getVersion.
 */
package com.melnero.gpad.application;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melnero.gpad.util.DebugLog;

/** The app's own version number (the manifest's versionCode, 141 for 1.41). */
public final class VersionInfo {
    private short version;

    VersionInfo(Context context) {
        // If the package lookup fails, the error is logged and version keeps its default of 0; the
        // cast to short keeps only the low 16 bits of versionCode.
        try {
            version = (short) context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logError();
        }
    }

    public short getVersion() {
        return version;
    }
}
