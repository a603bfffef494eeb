/*
 * Handles confirmation of the clear-data dialog. It empties the stored trade accounts and the
 * application's trade dictionary, drops the cached account option list, hides the server selector
 * and shows a short notice.
 */
package com.melnero.gpad.ui.component;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.application.PadApplication;
import com.tianfengzq.gpad.R;

/**
 * Clear data confirmed: the trade accounts and the broker list kept on the device are dropped,
 * and the account selector goes with them.
 */
final class ClearDataConfirmListener implements DialogInterface.OnClickListener
{
  private final SettingWindow settingWindow;
  ClearDataConfirmListener(SettingWindow settingWindow)
  {
    this.settingWindow = settingWindow;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AppConfig.clearTradeAccounts();
    // Saving right after clearing writes the empty account list back to storage.
    AppConfig.saveTradeAccounts();
    ((PadApplication) settingWindow.activity.getApplication()).getTradeDictionary().clear();
    // Slot 3 is the account list of the option dropdown; null makes the adapter show no entries.
    settingWindow.optionLists[3] = null;
    settingWindow.tradeSettingPage.findViewById(R.id.srv_selecor_container)
            .setVisibility(View.GONE);
    Toast.makeText(settingWindow.activity, R.string.setting_data_cleared, Toast.LENGTH_SHORT)
            .show();
    dialog.dismiss();
  }
}
