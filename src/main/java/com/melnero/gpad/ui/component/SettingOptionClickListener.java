/*
 * Applies a choice from the settings option dropdown. optionType picks both the option list and
 * the setting to change. The picked text is shown in that setting's value field, and then the
 * dropdown is closed.
 */
package com.melnero.gpad.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.melnero.gpad.Globals;
import com.melnero.gpad.application.PadApplication;

/**
 * A value picked in the option dropdown: it becomes the setting the dropdown was opened for
 * (0 quote view, 1 start page, 2 trade time-out, 3 account) and the dropdown closes.
 */
final class SettingOptionClickListener implements AdapterView.OnItemClickListener
{
  private final SettingWindow settingWindow;
  SettingOptionClickListener(SettingWindow settingWindow)
  {
    this.settingWindow = settingWindow;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String[] options = settingWindow.optionLists[settingWindow.optionType];
    switch (settingWindow.optionType)
    {
        case 0:
            settingWindow.optionalIndex = position;
            settingWindow.quoteValueText.setText(options[position]);
            break;
        case 1:
            // The start page is stored both in the window's static index and in Globals.startPage.
            SettingWindow.startPageIndex = position;
            Globals.startPage = position;
            settingWindow.startPageValueText.setText(options[position]);
            break;
        case 2:
            settingWindow.timeoutIndex = position;
            ((PadApplication) settingWindow.activity.getApplication()).getSettings()
                    .setTradeTimeout(Integer.parseInt(settingWindow.timeoutLabels[position]));
            settingWindow.timeoutValueText.setText(options[position]);
            break;
        case 3:
            // Server indices start at 1: the first entry, at position 0, stores 1.
            Globals.serverIndex = position + 1;
            settingWindow.serverValueText.setText(options[position]);
            break;
    }
    settingWindow.showOptions(null, -1);
  }
}
