/*
 * Opens a settings window anchored at the tapped button; each listener builds its window on the
 * first tap and reuses it afterwards.
 */
package com.melnero.gpad.trade;

import android.view.View;

import com.melnero.gpad.ui.component.SettingWindow;

/** The title bar's right button opens the settings window over it (made once per screen). */
final class TitleRightListener implements View.OnClickListener {
    private final TradeMainMenuFrame frame;
    private SettingWindow settingWindow;

    TitleRightListener(TradeMainMenuFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        // The window is created lazily here and kept for every later tap.
        if (settingWindow == null) {
            settingWindow = new SettingWindow(frame);
        }
        settingWindow.showAnchored(v);
    }
}
