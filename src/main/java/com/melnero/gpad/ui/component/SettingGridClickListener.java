/*
 * Handles clicks on the settings grid. Each of the three interval rows has four buttons; a click
 * stores the column index in the matching Globals interval and redraws the row so only that button
 * looks pressed. Buttons outside the grid are matched by id for the optional-stock actions.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.Toast;

import com.melnero.gpad.Globals;
import com.tianfengzq.gpad.R;

/**
 * The base tab's grid: a cell of the three interval rows chooses that interval (5/10/15/20 s);
 * the optional-stock row uploads, downloads or syncs (trade login needed) or resets the list.
 */
final class SettingGridClickListener implements View.OnClickListener
{
  /**
   * Row 0 holds the normal backgrounds and row 1 the pressed ones, by button position: left, two
   * middles, right.
   */
  private static final int[][] NORMAL = {
      { R.drawable.button_left_normal, R.drawable.button_middle_normal,
        R.drawable.button_middle_normal, R.drawable.button_right_normal },
      { R.drawable.button_left_pressed, R.drawable.button_middle_pressed,
        R.drawable.button_middle_pressed, R.drawable.button_right_pressed } };

  private final SettingWindow settingWindow;
  SettingGridClickListener(SettingWindow settingWindow)
  {
    this.settingWindow = settingWindow;
  }

  @Override
  public final void onClick(View v)
  {
    for (int row = 0; row < 3; row++)
    {
      for (int col = 0; col < 4; col++)
      {
        if (v == settingWindow.gridButtons[row][col])
        {
          // The stored value is the column index 0..3, not a number of seconds.
          if (row == 0)
            Globals.listUpdateInterval = col;
          else if (row == 1)
            Globals.trendUpdateInterval = col;
          else
            Globals.marketUpdateInterval = col;
          for (int k = 0; k < 4; k++)
            settingWindow.gridButtons[row][k].setBackgroundResource(NORMAL[k == col ? 1 : 0][k]);
          // Returning here keeps grid buttons from reaching the id switch below.
          return;
        }
      }
    }
    switch (v.getId())
    {
        case R.id.optional_upload:
            if (SettingWindow.checkTradeLogin(settingWindow))
                settingWindow.uploadOptionalStocks();
            break;
        case R.id.optional_download:
            if (SettingWindow.checkTradeLogin(settingWindow))
                SettingWindow.downloadOptionalStocks();
            break;
        case R.id.optional_syn:
            if (SettingWindow.checkTradeLogin(settingWindow))
                SettingWindow.syncOptionalStocks();
            break;
        case R.id.optional_clear:
            // Resetting needs no trade login, unlike the three actions above.
            SettingWindow.resetDefaultStocks();
            Toast.makeText(settingWindow.activity, R.string.setting_optional_cleared,
                    Toast.LENGTH_SHORT).show();
            break;
    }
  }
}
