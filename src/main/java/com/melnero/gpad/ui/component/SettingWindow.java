/*
 * Builds and runs a tabbed settings popup. The constructor inflates the base and trade setting
 * pages, a notice page, an about page and a risk hint page, and connects the tabs and items to
 * shared click listeners. It also builds one reusable dialog that lists the choices for an item.
 * showAnchored stores the anchor view and calls showPopup, which re-binds the interval grid, fills
 * in current values from Globals and static state, and shows the popup centred over that view.
 * refreshIfShowing and refreshRiskHint reuse the stored anchor, so showAnchored must be called
 * first. Static helpers prune the shared optional stock vector in Globals and send upload,
 * download and sync requests for it through the app network.
 */
package com.melnero.gpad.ui.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnero.gpad.AppContext;
import com.melnero.gpad.Globals;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.TradeConfig;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.Account;
import com.melnero.gpad.trade.data.model.AccountInfo;
import com.melnero.gpad.trade.data.model.StockCode;
import com.melnero.gpad.util.DebugLog;
import com.melnero.gpad.util.AlertDialogUtils;
import com.tianfengzq.gpad.R;

import java.util.Vector;

public final class SettingWindow 
{
  /**
   * Display size in pixels, held statically and overwritten by every constructor call.
   */
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  /**
   * Copied into the notice page each time showPopup runs; null leaves that view's text unchanged.
   */
  public static String noticeContent = null;
  /**
   * Start page choice shown in the popup. -1 means it has not been read yet, and showPopup then
   * loads it once from Globals.startPage. Because it is static, it keeps its value across
   * SettingWindow instances.
   */
  protected static int startPageIndex = -1;
  protected static void clearChildren(ViewGroup group)
  {      
      group.removeAllViews();
  }

  // Returns true when the trade session is logged in; otherwise switches the activity to screen 27.
  static boolean checkTradeLogin(SettingWindow settingWindow)
  {
      if (TradeSession.loggedIn)
          return true;
      settingWindow.activity.changeScreen(27, null, null);
      return false;
  }
  
  /**
   * Returns true only when every char lies in 'A'..'Z'. The loop exits with false at the first
   * char outside that range, so an empty array gives true.
   */
  private static boolean isUpperCaseLetters(char[] chars)
  {
    for (int i = 0; ; i++)
    {
      if (i >= chars.length)
        return true;
      if ((chars[i] < 'A') || (chars[i] > 'Z'))
        break;
    }
    return false;
  }
  
  public static void resetDefaultStocks()
  {
      // Replaces the configured codes with two fixed defaults and mirrors them into the shared
      // vector; removeAll with the vector itself empties it before the refill.
      TradeConfig.optionalCodes = new String[] { "SH000001", "SZ399001" };
      Globals.optionalStocks.removeAll(Globals.optionalStocks);
      for (int k = 0; k < TradeConfig.optionalCodes.length; k++)
          Globals.optionalStocks.add(TradeConfig.optionalCodes[k]);
  }

  /**
   * Prunes invalid codes, then sends the same request as syncOptionalStocks, differing only in the
   * status value 2, which is also passed to sendRequest. syncOptionalStocks uses 0 and
   * uploadOptionalStocks uses 1.
   */
  static void downloadOptionalStocks()
  {
      removeInvalidStocks();
      RequestBuilder builder = TradeSession.buildRequest("13074").put("2002",
              TradeStore.tradeInfo[Globals.brokerIndex][0]);
      RequestItem[] requestList = { new RequestItem(builder.build()) };
      Request request = new Request(requestList, 21000, 0);
      request.setStatus(2);
      AppContext.getInstance().getNetwork().sendRequest(request, 2, true);
  }

  static void syncOptionalStocks()
  {
      removeInvalidStocks();
      RequestBuilder builder = TradeSession.buildRequest("13074").put("2002",
              TradeStore.tradeInfo[Globals.brokerIndex][0]);
      RequestItem[] requestList = { new RequestItem(builder.build()) };
      Request request = new Request(requestList, 21000, 0);
      request.setStatus(0);
      AppContext.getInstance().getNetwork().sendRequest(request, 0, true);
  }

  /**
   * Timeout values read from resources, kept parallel to optionLists[2]: the index of the saved
   * timeout in this array picks the label shown from that list.
   */
  protected String[] timeoutLabels;
  
  /**
   * Finds the saved trade timeout, as text, in timeoutLabels by exact string match. When nothing
   * matches, the loop ends at length and the index is clamped to the last entry. For example, with
   * labels {"30","60","90"} a saved 60 gives 1 and a saved 45 gives 2.
   */
  private void updateTimeoutIndex() {
      int i = 0;
      String timeStr = String.valueOf(((PadApplication)activity.getApplication())
                                      .getSettings().getTradeTimeout());
      for (i=0; i<timeoutLabels.length; i++) {
          if (timeStr.equals(timeoutLabels[i])) {
              break;
          }
      }
      timeoutIndex = i;
      if (timeoutIndex == timeoutLabels.length) {
          timeoutIndex = timeoutLabels.length - 1;
      }
  }
  
  /**
   * 获取账号名称数组
   * @return
   */
  private static String[] getAccountNames() {
    // Returns null when there is no account info, and the constructor then hides the server
    // selector; otherwise it returns one name per account, in vector order.
    AccountInfo accountInfo = TradeConfig.getAccountInfo();

    if (accountInfo != null) {

        Vector<Account> accounts = accountInfo.accounts;
        int length = accounts.size();
        String names[] = new String[length];
        for (int i = 0;; i++) {
            if (i >= length)
                return names;
            names[i] = accounts.get(i).name;
        }
    }
    return null;
  } 
  
  /**
   * Drops optional codes whose first two chars are not uppercase letters. For example, "SH600000"
   * stays and "60000" goes, as do a null entry and a code shorter than two chars. Removal runs
   * after the scan so the vector is not changed while it is iterated.
   */
  static void removeInvalidStocks()
  {
      Vector<String> stocks = Globals.optionalStocks;
      Vector<String> invalidStocks = new Vector<String>();
      char[] prefix = new char[2];
      // If the scan throws, the error is logged and the removal pass below still runs on the
      // entries gathered so far.
      try
      {
          for (String stock : stocks)
          {
              if (stock == null || stock.length() < 2)
              {
                  invalidStocks.add(stock);
                  continue;
              }
              stock.getChars(0, 2, prefix, 0);
              if (!isUpperCaseLetters(prefix))
                  invalidStocks.add(stock);
          }
      } catch (NullPointerException e) {
          DebugLog.logError();
      } catch (IndexOutOfBoundsException e) {
          DebugLog.logError();
      }
      for (String stock : invalidStocks)
      {
          // Vector.remove drops the first equal element, so an invalid code that appears twice is
          // collected twice and removed twice.
          stocks.remove(stock);
      }
  }
  /**
   * One listener handles every tab and item click in the popup, dispatching on view id.
   */
  protected View.OnClickListener baseClickListener = new SettingWindowClickListener(this);
  
  protected WindowActivity activity;
  protected FrameLayout contentFrame;
  /**
   * Handles clicks on the sixteen cells of the interval and optional stock grid.
   */
  protected View.OnClickListener gridClickListener = new SettingGridClickListener(this);
  protected LayoutInflater inflater;
  /**
   * Choice lists indexed by option type: 0 the quote item, 1 start page, 2 timeout labels, 3
   * account names (null without account info).
   */
  protected String[][] optionLists;
  protected final int popupWidth;
  protected final int popupHeight;
  protected View settingView;
  protected PopupWindow popupWindow;
  protected LinearLayout baseSettingTab;
  protected LinearLayout tradeSettingTab;
  private LinearLayout riskHintTab;
  protected LinearLayout updateTab;
  protected TextView[] tabTextViews;
  private ImageView riskHintLine;
  
  protected View baseSettingPage;
  protected View tradeSettingPage;
  protected RelativeLayout quoteSettingItem;
  protected RelativeLayout startPageItem;
  protected RelativeLayout timeoutItem;
  protected Button clearDataButton;
  /**
   * Filled from gridResIds on each showPopup call, row by row.
   */
  protected RelativeLayout[][] gridButtons;
  private RelativeLayout serverSelectorItem;
  /**
   * Rows 0 to 2 are the four interval cells for the list, trend and market intervals, with the
   * selected column taken from the matching Globals value. Row 3 holds the optional stock upload,
   * download, sync and clear cells, which get no highlight.
   */
  protected int[][] gridResIds = {
                                     { R.id.list_update_intervale_5,
                                       R.id.list_update_intervale_10, 
                                       R.id.list_update_intervale_15,
                       R.id.list_update_intervale_20}, 
                                     { R.id.trend_update_intervale_5,
                                       R.id.trend_update_intervale_10, 
                                       R.id.trend_update_intervale_15,
                       R.id.trend_update_intervale_20}, 
                                     { R.id.market_update_intervale_5,
                                       R.id.market_update_intervale_10, 
                                       R.id.market_update_intervale_15,
                       R.id.market_update_intervale_20},
                                     { R.id.optional_upload,
                                       R.id.optional_download, 
                                       R.id.optional_syn,
                       R.id.optional_clear}};
  
  protected TextView quoteValueText;
  protected TextView startPageValueText;
  protected TextView timeoutValueText;
  TextView serverValueText;
  
  public final float dialogAlpha = 0.8f;//showDialog的透明度
  protected Dialog settingDialog;
  protected ListView settingListView;
  protected SettingOptionAdapter settingListAdapter;
  protected AdapterView.OnItemClickListener itemClickListener = new SettingOptionClickListener(this);
  /**
   * Which optionLists entry the option dialog currently shows; set by showOptions.
   */
  protected int optionType;
  /**
   * Index into optionLists[0] shown as the quote item's value; starts at 0.
   */
  protected int optionalIndex;
  protected int timeoutIndex;
  /**
   * Reused buffer filled by getLocationOnScreen with the option dialog's anchor position.
   */
  protected int anchorLocation[] = new int[2];
  public final int firstTab = 0;
  public final int secondTab = 1;
  /**
   * Index into tabTextViews of the highlighted tab; selectTab uses it to dim the previous tab.
   */
  protected int currentTab = 0;
  protected View noticePage;
  protected TextView noticeContentView;
  protected View aboutPage;
  /**
   * Set by showAnchored so that the next showPopup switches to the base settings page once.
   */
  protected boolean needsRefresh = false;
  protected View riskHintPage;
  private TextView riskHintText;
  
  /**
   * Anchor for showAtLocation; it must be set by showAnchored before any showPopup call.
   */
  protected View parentView;

  public SettingWindow(WindowActivity activity)
  {
    // The tab text array has six slots, and indexes 0, 1, 3, 4 and 5 are filled below.
    optionLists = new String[4][];
    tabTextViews = new TextView[6];
    gridButtons = new RelativeLayout[4][4];
    optionalIndex=0;
      
    this.activity = activity;    
    this.inflater = activity.getLayoutInflater();
      
    popupWidth = AlertDialogUtils.getDimenPixels(activity, R.dimen.setting_view_width);
    popupHeight = AlertDialogUtils.getDimenPixels(activity, R.dimen.setting_view_height);
      
    screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    settingView = inflater.inflate(R.layout.dzh_setting_window, null);
      
    // The popup has a fixed size taken from dimension resources; update applies the focus, touch
    // and background settings made just after it is created.
    popupWindow = new PopupWindow(settingView, popupWidth, popupHeight);
    popupWindow.setFocusable(true);
    popupWindow.setTouchable(true);
    popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.touming_color)));
    popupWindow.update();
      
    baseSettingTab = (LinearLayout)settingView.findViewById(R.id.window_base_setting);      
    tradeSettingTab = (LinearLayout)settingView.findViewById(R.id.window_trade_setting);
    riskHintTab=(LinearLayout)settingView.findViewById(R.id.window_risk_hint);
    updateTab = (LinearLayout)settingView.findViewById(R.id.window_update);
    tabTextViews[firstTab] = (TextView)settingView.findViewById(R.id.window_base_setting_textview);
    tabTextViews[secondTab] = (TextView)settingView.findViewById(R.id.window_trade_setting_textview);
    
    tabTextViews[3] = (TextView)settingView.findViewById(R.id.window_update_textview);
    tabTextViews[4] = (TextView)settingView.findViewById(R.id.window_about_us_textview);
    tabTextViews[5] = (TextView)settingView.findViewById(R.id.window_risk_hint_textview);
    riskHintLine= (ImageView)settingView.findViewById(R.id.iv_riskhitline);
      
    contentFrame = (FrameLayout)settingView.findViewById(R.id.window_content);
    baseSettingTab.setOnClickListener(baseClickListener);
    tradeSettingTab.setOnClickListener(baseClickListener);
    riskHintTab.setOnClickListener(baseClickListener);
    updateTab.setOnClickListener(baseClickListener);
    settingView.findViewById(R.id.window_about_us).setOnClickListener(baseClickListener);
      
    baseSettingPage = inflater.inflate(R.layout.dzh_window_base_setting, null);    
    tradeSettingPage = inflater.inflate(R.layout.dzh_window_trade_setting, null);      
    quoteSettingItem = (RelativeLayout)baseSettingPage.findViewById(R.id.optinal_jiepan);
    startPageItem = (RelativeLayout)baseSettingPage.findViewById(R.id.default_start_page);
    timeoutItem = (RelativeLayout) tradeSettingPage.findViewById(R.id.timeout_layout);
    clearDataButton = (Button)tradeSettingPage.findViewById(R.id.btn_clear_data);
    serverSelectorItem = (RelativeLayout)tradeSettingPage.findViewById(R.id.srv_selector_layout);
    
    quoteSettingItem.setOnClickListener(baseClickListener);
    startPageItem.setOnClickListener(baseClickListener);
    timeoutItem.setOnClickListener(baseClickListener);
    serverSelectorItem.setOnClickListener(baseClickListener);
    clearDataButton.setOnClickListener(baseClickListener);
    
    quoteValueText = (TextView)baseSettingPage.findViewById(R.id.optinal_jiepan_res);
    startPageValueText = (TextView)baseSettingPage.findViewById(R.id.set_startpage_res);
    timeoutValueText = (TextView) tradeSettingPage.findViewById(R.id.timeout_values);
    serverValueText = (TextView) tradeSettingPage.findViewById(R.id.srv_addr_values);
    
    Resources resources = activity.getApplicationContext().getResources();    
    optionLists[0] = resources.getStringArray(R.array.optinal_jiepan);
    optionLists[1] = resources.getStringArray(R.array.default_start_page);    
    optionLists[2] = resources.getStringArray(R.array.trade_timeout_tips);
    timeoutLabels = resources.getStringArray(R.array.trade_timeout_num);
    optionLists[3] = getAccountNames();    
    String[] names = optionLists[3];
    // With at most one account there is nothing to pick, so the server selector is hidden.
    if (names == null || names.length <= 1) {
        tradeSettingPage.findViewById(R.id.srv_selecor_container).setVisibility(
                View.GONE);
    }
    updateTimeoutIndex();
    // Globals.serverIndex is treated as one-based and clamped at 0: serverIndex 0 or 1 shows
    // names[0], and serverIndex 3 shows names[2].
    int value = Math.max(0, Globals.serverIndex - 1);
    if (names != null)
        serverValueText.setText(names[value]);
      
    noticePage = inflater.inflate(R.layout.dzh_window_notice_info, null);    
    noticeContentView = ((TextView)noticePage.findViewById(R.id.notice_info_content));
    
    aboutPage = inflater.inflate(R.layout.dzh_window_about_us, null);
    riskHintPage = inflater.inflate(R.layout.dzh_window_risk_hint, null);
    riskHintText=(TextView)riskHintPage.findViewById(R.id.tv_riskhitcontent);
    // Puts the base settings page in the content frame before the popup is first shown.
    showBaseSettings();
      
    //----下拉选项----//
    settingDialog = new Dialog(activity, R.style.setting_dialog);
    // The option dialog is built once and reused; showOptions positions it under the tapped item
    // and fills the adapter.
    settingDialog.setContentView(R.layout.dzh_window2_listview);
    settingListView = (ListView)settingDialog.findViewById(R.id.window2_listview);
    settingListAdapter = new SettingOptionAdapter(this, activity);
    settingListView.setAdapter(settingListAdapter);
    settingListView.setOnItemClickListener(itemClickListener);
    
  }
      
  /**
   * Type 200 builds the clear-data confirmation with its own listeners. Every other type builds a
   * version dialog whose buttons depend on type: 2 gets an upgrade and a cancel button, 3 a
   * confirm button only, and any other value no button text.
   */
  protected final Dialog createDialog(int type, String content)
  {
    AlertDialog dialog = null;
      
    if(type == 200)
    {
        String confirm = activity.getString(R.string.confirm);
        String cancel = activity.getString(R.string.cancel);
        dialog = AlertDialogUtils.createAlertDialog(
            activity, 
            "清除数据", 
            content, 
            confirm, 
            cancel,
            new ClearDataConfirmListener(this), 
            new ClearDataCancelListener(this)
            );
    }
    else
    {
    String positiveBtn = null;
    String negativeBtn = null;
      
    switch(type)
    {
        case 2:
            positiveBtn = "升级";
            negativeBtn = activity.getString(R.string.cancel);
            break;
        case 3:
            positiveBtn = activity.getString(R.string.confirm);
            break;
        default:
            break;
    }
    
    dialog = AlertDialogUtils.createAlertDialog(
        activity, 
        "",
        content, 
        positiveBtn, 
        negativeBtn,
        new VersionDialogConfirmListener(this, type), 
        new VersionDialogCancelListener(this)
        );
    }
      
    return dialog;
  }

  /**
   * Re-reads the timeout before showing, so the label matches the current saved setting.
   */
  protected final void showTradeSettings()
  {
    clearChildren(contentFrame);
    updateTimeoutIndex();
    contentFrame.addView(tradeSettingPage);    
    timeoutValueText.setText(optionLists[2][timeoutIndex]);
    selectTab(secondTab);
  }

  protected final void selectTab(int i)
  {
	  // The previous tab is dimmed before the index moves, so only the new tab stays highlighted.
	  tabTextViews[currentTab].setTextColor(activity.getResources().getColor(R.color.white_gray));
    currentTab = i;
    tabTextViews[currentTab].setTextColor(activity.getResources().getColor(R.color.white));
  }

  public final void showAnchored(View view)
  {
      parentView = view;
      needsRefresh = true;
      showPopup();
  }
  /**
   * A null view dismisses the dialog if it is showing. Otherwise the dialog is placed with
   * top-left gravity at the view's screen x and just below it: anchor y 200, height 90 and density
   * 1.5 give y = 200 + 60 + 1 = 261. The list content changes only when the dialog was not already
   * showing and type is not -1.
   */
  protected final void showOptions(View view, int type)
  {
    if (view != null)
    {
      view.getLocationOnScreen(anchorLocation);      
      Window window = settingDialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.LEFT | Gravity.TOP;
      params.alpha = dialogAlpha;          
      int x = anchorLocation[0];
      int y = anchorLocation[1] + (int)(view.getHeight() / Globals.density) + 1;
      params.x = x;
      params.y = y;
      window.setAttributes(params);
      if (!settingDialog.isShowing())
      {
        settingDialog.show();
        if (type != -1)
        {
          this.optionType = type;
          settingListAdapter.setOptions(optionLists[this.optionType]);
        }
      }
    } else if (settingDialog.isShowing()) {
        settingDialog.dismiss();
    }
  }
  
  protected final void showBaseSettings()
  {
    clearChildren(contentFrame);
    contentFrame.addView(baseSettingPage);
    selectTab(firstTab);
  }
    
  public final void uploadOptionalStocks()
  {
      // Invalid codes are removed first, so each remaining code starts with two uppercase letters,
      // which substring(0, 2) below reads as the market prefix.
      removeInvalidStocks();
      
      String[] sharecodeArray = null;
      if (Globals.optionalStocks.size() != 0)
      {
          sharecodeArray = new String[Globals.optionalStocks.size()];          
          for (int j = 0; j < Globals.optionalStocks.size(); j++) {
            sharecodeArray[j] = Globals.optionalStocks.elementAt(j);
          }
      }          
      // The config copy becomes null when the vector is empty.
      TradeConfig.optionalCodes = sharecodeArray;
      StockCode[] entArray = null;
      if (sharecodeArray != null)
      {
          entArray = new StockCode[sharecodeArray.length];
          for (int i = 0; i < sharecodeArray.length; i++)
          {
              StockCode entity = new StockCode();
              // The market comes from the prefix: SZ gives 0, SH gives 1, anything else -1. For
              // example, "SZ000001" becomes market 0 and code "000001".
              String market = sharecodeArray[i].substring(0, 2);
              if ("SZ".equals(market))
                  entity.market = 0;
              else if ("SH".equals(market))
                  entity.market = 1;
              else
                  entity.market = -1;
              entity.code = sharecodeArray[i].substring(2, sharecodeArray[i].length());
              entArray[i] = entity;
          }
      }
      RequestBuilder builder = TradeSession.buildRequest("13080").put("2002",
              TradeStore.tradeInfo[Globals.brokerIndex][0]);
      // Entries with an unknown market (-1) are left out of the upload
      StockCode[] entArray2 = null;
      if (entArray != null)
      {
          // Counts the known-market entries; for example, five codes with one unknown give an
          // array of four.
          int knownCount = entArray.length;
          for (int k = 0; k < entArray.length; k++)
          {
              if (-1 == entArray[k].market)
                  knownCount--;
          }
          entArray2 = new StockCode[knownCount];
          for (int j = 0, k = 0; k < entArray.length && j < knownCount; k++)
          {
              if (-1 == entArray[k].market)
                  continue;
              entArray2[j] = entArray[k];
              j++;
          }
      }
      // The request is sent whenever the vector was non-empty, even if every entry had an unknown
      // market and the row count is 0; only an empty vector reaches the toast.
      if (entArray2 != null)
      {
          // Each row carries its row number, market and code under the listed keys, between the
          // two count settings.
          builder.put("1289", entArray2.length);
          builder.setCount("21000", entArray2.length);
          for (int j = 0; j < entArray2.length; j++)
          {
              builder.addRow("21002",
                      "21003",
                      j,
                      "1003",
                      entArray2[j].market,
                      "1036",
                      entArray2[j].code
                      );
          }
          builder.setCount("21001", entArray2.length);
          RequestItem[] requestList = { new RequestItem(builder.build()) };                      
          Request request = new Request(requestList, 21000, 0);
          request.setStatus(1);
          AppContext.getInstance().getNetwork().sendRequest(request, 1, true);
          return;
      }
      Toast.makeText(activity, "您没有自选股可上传", 500).show();
  }  
  
  /**
   * Acts only when the popup is up and a current screen exists. It hides the popup, refreshes that
   * screen, shows the popup again at the stored anchor, and dismisses the option dialog through
   * showOptions(null, -1).
   */
  public final void refreshIfShowing()
  {
      if ((popupWindow != null) && (popupWindow.isShowing())) {          
          if(activity.getCurrentScreen() != null){
              hidePopup();
              activity.getCurrentScreen().refresh();//刷新数据
              showPopup();//显示出来设置窗口
              showOptions(null, -1);
          }
      }
  }
  
  public final void hidePopup()
  {
      if ((popupWindow != null) && (popupWindow.isShowing()))
          popupWindow.dismiss();
  }

    /**
     *描述：刷新风险提示.
     */
  public final void refreshRiskHint () {
	  // An empty hint hides the risk tab's text and its line; the popup is then shown again.
	  if (Globals.riskHint.equals("")) {
		  tabTextViews[5].setVisibility(View.INVISIBLE);
		  riskHintLine.setVisibility(View.INVISIBLE);
	  }
      showPopup();
}

private void showPopup() {
    // Lookups and listeners are redone on each call. For rows 0 to 2 the Globals index must be 0
    // to 3: column 0 gets the left pressed drawable, 3 the right one, and 1 and 2 the middle one.
    for (int row = 0; row < 4; row++) {
        for (int col = 0; col < 4; col++) {
            gridButtons[row][col] = 
                (RelativeLayout)baseSettingPage.findViewById(gridResIds[row][col]);
            gridButtons[row][col].setOnClickListener(gridClickListener);
        }
        if (row < 3) {
            int index = -1;
            if (row == 0) {
                index = Globals.listUpdateInterval;            
            } else if (row == 1) {
                index = Globals.trendUpdateInterval;
            } else if (row == 2) {
                index = Globals.marketUpdateInterval;
            }
            if (index == 0) {
                gridButtons[row][index].setBackgroundResource(R.drawable.button_left_pressed);
            } else if (index == 3) {
                gridButtons[row][index].setBackgroundResource(R.drawable.button_right_pressed);
            } else {
                gridButtons[row][index].setBackgroundResource(R.drawable.button_middle_pressed);
            }
        }
    }
    
    
    quoteValueText.setText(optionLists[0][optionalIndex]);
    // Loaded from Globals only on the first show; after that, the static value carries over
    // between shows.
    if (startPageIndex == -1) {
        startPageIndex = Globals.startPage;
    }
    startPageValueText.setText(optionLists[1][startPageIndex]);
    if (noticeContent != null) {
        noticeContentView.setText(noticeContent);
    }
    timeoutValueText.setText(optionLists[2][timeoutIndex]);
    // After showAnchored the base page is put back in front; the refresh paths keep whichever page
    // was open.
    if (needsRefresh) {
        showBaseSettings();
        needsRefresh = false;
    }
    
    popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    // The dismiss listener is set again on each show.
    popupWindow.setOnDismissListener(new SettingDismissListener(this));
}
}
