/*
 * Dispatches clicks from the settings popup's tabs and items by view id. Tab clicks swap the page
 * in the window's content frame and highlight the tab. Item clicks open the option dialog with
 * that item's optionLists index. The clear-data button and the update tab open dialogs built by
 * createDialog, and the update tab compares the built-in version string with AppConfig.newVersion
 * to choose between an upgrade dialog (type 2) and an up-to-date notice (type 3).
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.view.View;

import com.melnero.gpad.AppConfig;
import com.tianfengzq.gpad.R;

final class SettingWindowClickListener implements View.OnClickListener
{
  private final SettingWindow settingWindow;
  SettingWindowClickListener(SettingWindow settingWindow)
  {
    this.settingWindow = settingWindow;
  }

  @Override
  public final void onClick(View v)
  {
    Dialog dialog = null;
    // Defaults to the upgrade dialog type; the update branch sets it on every path.
    int flag = 2;
    
    switch(v.getId())
    {
        case R.id.window_base_setting:
              this.settingWindow.showBaseSettings();
              break;
                
        case R.id.window_trade_setting:
              this.settingWindow.showTradeSettings();
              break;
                
        case R.id.window_update:
              // Each version is read as one leading digit, a separator, then an integer: "1.41"
              // gives 1 and 41. A newer leading digit means upgrade. With equal leading digits the
              // rest is compared as integers, so "1.42" gives 42 > 41 and an upgrade dialog (flag
              // 2), while "1.41" or "0.9" give flag 3. A string without a digit first and a number
              // from index 2 makes parseInt throw.
              String versionCurrent = "1.41".trim();
              String versionCheck = AppConfig.newVersion.trim();          
              String currentVersionLeft = versionCurrent.substring(0, 1);
              String checkVersionLeft = versionCheck.substring(0, 1);
              int currentVLeft = Integer.parseInt(currentVersionLeft);
              int checkVLeft = Integer.parseInt(checkVersionLeft);
              int currentVRight = Integer.parseInt(versionCurrent.substring(2));
              int checkVRight = Integer.parseInt(versionCheck.substring(2));
            String msg;
            if(checkVLeft > currentVLeft)
            {
                msg = "" + settingWindow.activity.getString(R.string.xitongbanbenwei) + AppConfig.newVersion + settingWindow.activity.getString(R.string.dianshengji);
                flag = 2;
            }
            else
            {
            if(checkVLeft != currentVLeft)
            {
                flag = 3;
                msg = settingWindow.activity.getString(R.string.xitongbanbenwei) + "1.41, " + settingWindow.activity.getString(R.string.already_new_version);
            }
            else
            if(currentVRight < checkVRight)
            {
                msg = settingWindow.activity.getString(R.string.xitongbanbenwei) + AppConfig.newVersion + settingWindow.activity.getString(R.string.dianshengji);
                flag = 2;
            }
            else
            {
                flag = 3;
                msg = settingWindow.activity.getString(R.string.xitongbanbenwei) + "1.41, " + settingWindow.activity.getString(R.string.already_new_version);
            }
            }
            // The update tab is highlighted, but the content frame keeps its current page.
            settingWindow.selectTab(3);
            dialog = this.settingWindow.createDialog(flag, msg);
            dialog.show(); 
            
            break;      
        case R.id.window_risk_hint:
            SettingWindow.clearChildren(this.settingWindow.contentFrame);
              this.settingWindow.contentFrame.addView(this.settingWindow.riskHintPage);
              this.settingWindow.selectTab(5);
              break;
        case R.id.window_about_us:
            SettingWindow.clearChildren(this.settingWindow.contentFrame);
              this.settingWindow.contentFrame.addView(this.settingWindow.aboutPage);
              this.settingWindow.selectTab(4);
              
              break;
        case R.id.optinal_jiepan:
              // The second argument picks the optionLists entry: 0 here, 1 start page, 2 timeout,
              // 3 account names for the server selector.
              this.settingWindow.showOptions(v, 0);
              break;
        case R.id.default_start_page:
              this.settingWindow.showOptions(v, 1);
              break;
        case R.id.btn_clear_data:
            String msgcontent = this.settingWindow.activity.getString(R.string.confirm_clear_data);
            // 100 << 1 is 200, the type createDialog treats as the clear-data confirmation.
            dialog = this.settingWindow.createDialog(100 << 1, msgcontent);
            dialog.show();
            break;
        case R.id.timeout_layout:
          this.settingWindow.showOptions(v, 2);
          break;
        case R.id.srv_selector_layout:
          this.settingWindow.showOptions(v, 3);
          break;
    }    
      
  }
}
