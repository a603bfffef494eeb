/*
 * Reads ints straight from the private preferences file named after the package, and collects
 * writes in one editor that the first putInt creates. close applies that batch asynchronously and
 * drops the editor, so the next putInt starts a new batch; until then getInt returns the old
 * values.
 */
package com.melnero.gpad.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences (the default preferences file); values put are saved by close(). */
public final class PreferenceStore {
    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putInt(key, value);
    }

    public void close() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
