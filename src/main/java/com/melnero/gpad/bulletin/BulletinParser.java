/*
 * Decodes a bulletin's bytes as UTF-8 and splits them at the first newline. parse overwrites both
 * fields, and the getters return the values of the last parse, or empty strings before any.
 */
package com.melnero.gpad.bulletin;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/** Splits a bulletin into its title (the first line) and its text (the rest). */
public final class BulletinParser {
    private String title = "";
    private String text = "";

    public BulletinParser(Context context) {
    }

    public void parse(byte[] data) {
        String bulletin = new String(data, StandardCharsets.UTF_8).trim();
        int end = bulletin.indexOf('\n');
        // With no newline, the whole trimmed bulletin is the text and the title is empty. Example:
        // "Notice\r\nClosed today" gives title "Notice" (trim drops the \r) and text "Closed
        // today".
        if (end < 0) {
            title = "";
            text = bulletin;
        } else {
            title = bulletin.substring(0, end).trim();
            text = bulletin.substring(end + 1).trim();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
