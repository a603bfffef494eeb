/*
 * Hosts the trading screen: a collapsible tree menu parsed from an XML asset on the left, a row of
 * toolbar buttons, and a content area that shows one panel at a time through currentPanel.
 * initViews builds every view, loads the tree and opens the capital-and-holdings panel, and the
 * later calls rely on the fields it sets. Tree entries are matched by name in handleTreeItemClick
 * and sent to the show methods. Each show method either switches the mode of the panel already
 * shown or builds a new panel into listLayout and calls init. Table clicks, touches, gestures,
 * date dialogs and request messages are forwarded to the current panel, while request time-outs
 * raise dialogs and a long idle spell ends the session.
 */
package com.melnero.gpad.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.DeviceUtil;
import com.melnero.gpad.Subscription;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.TreeMenuAdapter;
import com.melnero.gpad.AppContext;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.BrokerInfo;
import com.melnero.gpad.trade.data.model.EntrustInfo;
import com.melnero.gpad.trade.fund.BargainLayout;
import com.melnero.gpad.trade.fund.BaseLayout;
import com.melnero.gpad.trade.fund.CapitalStocksPanel;
import com.melnero.gpad.trade.fund.FundTradeView;
import com.melnero.gpad.trade.fund.DelistBoardPanel;
import com.melnero.gpad.trade.fund.EntrustListPanel;
import com.melnero.gpad.trade.fund.EntrustPanel;
import com.melnero.gpad.trade.fund.EtfGridPage;
import com.melnero.gpad.trade.fund.EtfSubscribePage;
import com.melnero.gpad.trade.fund.FundAccountPanel;
import com.melnero.gpad.trade.fund.CashProductPanel;
import com.melnero.gpad.trade.fund.FundRedeemPanel;
import com.melnero.gpad.trade.fund.GuaranteeTransferPage;
import com.melnero.gpad.trade.fund.InnerFundPanel;
import com.melnero.gpad.trade.fund.NewStockPurchasePanel;
import com.melnero.gpad.trade.fund.OpenFundOrderPanel;
import com.melnero.gpad.trade.fund.OpenFundPanel;
import com.melnero.gpad.trade.fund.OptionPanel;
import com.melnero.gpad.trade.fund.PasswordUpdatePanel;
import com.melnero.gpad.trade.fund.RightsIssuePanel;
import com.melnero.gpad.trade.fund.RiskAssessmentPanel;
import com.melnero.gpad.trade.fund.RiskLevelPanel;
import com.melnero.gpad.trade.fund.SubscribePanel;
import com.melnero.gpad.trade.fund.SubscriptionPanel;
import com.melnero.gpad.trade.fund.TradeQueryPanel;
import com.melnero.gpad.trade.fund.TransferQueryPanel;
import com.melnero.gpad.ui.component.TreeMenuItem;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.ui.component.TitleBar;
import com.melnero.gpad.ui.component.listener.TreeMenuListener;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.DebugLog;
import com.melnero.gpad.util.ImageUtil;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity that also receives the tree menu callbacks; every panel-specific action passes through
 * the single currentPanel field.
 */
public class TradeMainMenuFrame extends TradeBaseActivity implements TreeMenuListener {
	/**
	 * Content area taken from the title bar; initViews adds rootLayout to it.
	 */
	protected FrameLayout contentFrame;
	/**
	 * Container that every panel built in this class receives in its constructor.
	 */
	protected LinearLayout listLayout;
	protected RelativeLayout rootLayout;
	protected RelativeLayout treeLayout;
	/**
	 * The one panel on show. showDefaultPanel in initViews sets it, and each show method replaces
	 * it. pausePanel, resumePanel, onTouchEvent, onGesture, toggleTreeMenu and handleMessage call
	 * it without a null check, so it must be set before they run.
	 */
	protected BaseLayout currentPanel;
    // Tree menu relevant components
    protected ListView treeMenuList	;
    /**
     * Adapter over treeNodes; the highlight and risk methods set its selected name and row, then
     * invalidate it so the list redraws.
     */
    public TreeMenuAdapter treeMenuAdapter	;
    /**
     * Rows handed to the adapter: each level-0 entry plus each nested group, in document order, as
     * filled by loadTreeMenuFromAsset. highlightCapitalButton walks it to count level-0 entries.
     */
    protected ArrayList treeNodes = new ArrayList();
    /**
     * Every entry below level 0, groups and leaves alike, as filled by loadTreeMenuFromAsset.
     */
    protected ArrayList leafNodes = new ArrayList();
    /**
     * Button that shows or hides the tree; updateTreeSwitchIcon keeps its icon in line with the
     * tree's visibility.
     */
    protected ImageButton treeSwitchButton;
    /**
     * Toolbar inflated without a parent; initViews does not attach it to a view, and
     * getTopMenuLayout hands it out.
     */
    protected TableLayout topMenuLayout;
    /**
     * The highlight methods switch the backgrounds of the capital, buy, sell and cancel buttons;
     * updateButton gets a click listener, but no method here changes its background.
     */
    Button btnCapital;
    Button buyButton;
    Button sellButton;
    Button cancelButton;
    Button updateButton;
    
	// Index of the tree node highlighted together with the top toolbar button
	int selectedIndex = 4;
	
	/**
	 * 初始化主界面
	 */
	@Override
	public void initViews() {
		super.initViews();
		
		// The system chooses the orientation when DeviceUtil reports that the device may rotate;
		// otherwise the screen stays landscape.
		if (DeviceUtil.canRotate())
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		initScreen();
		// Marks the trade account key as the current id in the shared app context.
		AppContext.getInstance(this).setCurrentId(TradeStore.getAccountKey());
		// With no trade info yet, a one-row default is made with two empty fields and the label
		// 委托交易, and the trade state is reset to 0, so code that reads tradeInfo[0] finds a row.
		if (TradeStore.tradeInfo == null) {
			AppConfig.tradeState = 0;
			TradeStore.tradeInfo = new String[1][3];
			TradeStore.tradeInfo[0] = new String[] { "", "", "委托交易" };
		}
		// The title bar is built with this id, and its content frame becomes the parent of
		// rootLayout further down.
		this.titleBarId = 3050;
		this.titleBar = new TitleBar(this, titleBarId);
		this.titleBar.setLeftButtonListener(0, new TitleBackListener(this));
		this.titleBar.setRightButtonListener(0, new TitleRightListener(this));
		this.contentFrame = titleBar.getContentFrame();
		this.rootLayout = (RelativeLayout) ToastUtil.inflate(R.layout.table_pad_layout, this);
		// The root's height is the screen height less the header and the title bar's title and
		// bottom heights. For example 800 − 60 − 50 − 40 = 650 px. toggleTreeMenu and
		// onConfigurationChanged repeat the same sum, so a change here must be made there too.
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight()));
		this.listLayout = (LinearLayout) rootLayout.findViewById(R.id.table_pad_list_layout);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		this.treeLayout = (RelativeLayout) rootLayout.findViewById(R.id.table_pad_tree_layout_out);
        this.treeMenuList = (ListView)rootLayout.findViewById(R.id.table_pad_tree_menu);
        // The tree list takes that same content height less the tree padding, counted once at the
        // top and once at the bottom, hence the factor 2.
        this.treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        		AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight() - AlertDialogUtils.getDimenPixels(this, R.dimen.tree_menu_padding) * 2));
        // The tree is parsed before the adapter is made, because the adapter is given the
        // treeNodes list that this call fills.
        loadTreeMenuXml();
        this.treeMenuAdapter = new TreeMenuAdapter(this, treeNodes);
        this.treeMenuList.setAdapter(treeMenuAdapter);
        this.treeMenuList.setOnItemClickListener(new TreeItemClickListener(this));
        // The tree starts visible; updateTreeSwitchIcon below picks the matching icon.
        treeLayout.setVisibility(View.VISIBLE);        
        this.contentFrame.addView(rootLayout);
        this.treeSwitchButton = (ImageButton) rootLayout.findViewById(R.id.table_pad_treemenu_switch);
        this.treeSwitchButton.setOnClickListener(new TreeSwitchListener(this));
        
        // The toolbar buttons are looked up in the toolbar layout, not in rootLayout.
        this.topMenuLayout = (TableLayout) getLayoutInflater().inflate(R.layout.trade_top_mainmenu, null);
        btnCapital = (Button) topMenuLayout.findViewById(R.id.btn_capital);
        buyButton = (Button) topMenuLayout.findViewById(R.id.btn_buy);
        sellButton = (Button) topMenuLayout.findViewById(R.id.btn_sell);	
        cancelButton = (Button) topMenuLayout.findViewById(R.id.btn_cancel);
        updateButton = (Button) topMenuLayout.findViewById(R.id.btn_update);
        
        // Each button gets its own TopMenuClickListener instance, built with this activity.
        btnCapital.setOnClickListener(new TopMenuClickListener(this));        
        sellButton.setOnClickListener(new TopMenuClickListener(this));        
        buyButton.setOnClickListener(new TopMenuClickListener(this));        
        updateButton.setOnClickListener(new TopMenuClickListener(this));
        cancelButton.setOnClickListener(new TopMenuClickListener(this));
        
        updateTreeSwitchIcon();
        // Opens the capital panel, which highlights a tree row and a button. It needs the adapter
        // and the buttons, so it must come after both are set up.
        showDefaultPanel();
        onInitDone();
        // Starting the click clock now makes onTableClick drop table clicks in the first second
        // after setup.
        lastClickTime = System.currentTimeMillis();
        // Starts the idle clock that checkTradeTimeout measures against.
        onUserInteraction();
	}

	/** A touch or key: the trade time-out counts from the last one. */
	@Override
	public void onUserInteraction() {
		// lastActivityTime is a static field of RequestManager, so it is shared by every instance
		// of this screen.
		RequestManager.lastActivityTime = System.currentTimeMillis();
	}

	/**
	 * Called by the request loop: after the settings' trade time-out (minutes) without a touch the
	 * session ends and the login screen opens, as 更换账号 does.
	 */
	public final void checkTradeTimeout(int minutes) {
		// The minutes are widened to long before the compare; for example 10 minutes is 600000 ms.
		// isFinishing is tested first, so an activity already closing never starts the login flow.
		if (!isFinishing() && System.currentTimeMillis() - RequestManager.lastActivityTime > minutes * 60000L) {
			switchAccount();
		}
	}

	/** The trade session ends and the broker's login screen opens instead. */
	final void switchAccount() {
		// Session state is cleared before the login screen opens; a missing broker gives an empty
		// broker name.
		TradeSession.clearSession();
		BrokerInfo broker = TradeStore.getBrokerInfo();
		TradeSession.openMobileLogin(broker == null ? "" : broker.name, this);
	}
	
	protected void loadTreeMenuXml() {
    	// Loads the full menu asset when auto refresh is on and the partial one when it is off.
    	loadTreeMenuFromAsset(TradeSession.isAutoRefresh() ? "tree_menu2_tianfengzq.xml" : "tree_menu2_tianfengzq_part.xml");
	}
    
	public TableLayout getTopMenuLayout() {
		return topMenuLayout;
	}
	
	/**
	 * 显示默认面板
	 */
	protected void showDefaultPanel() {
		// Protected, so a subclass can open another starting panel; it runs from initViews after
		// the tree and toolbar exist.
		this.showCapitalStocks();
	}
	/**
     * 资金股份
     */
    public void showCapitalStocks() {
    	// Top-level entry 4 is the entry highlighted together with the capital button. It is
    	// reset here because showCancelOrders changes it to 2, and within this class only
    	// highlightCapitalButton reads it.
    	selectedIndex = 4;
    	// The title is set on every call, but a panel is built and highlighted only when the
    	// capital panel is not already shown, so repeated clicks keep the existing panel.
    	setTitleText(this.getString(R.string.capital_stocks));
    	if (!(currentPanel instanceof CapitalStocksPanel)) {
	    	highlightCapitalButton();
	        currentPanel = new CapitalStocksPanel(listLayout, this);
			currentPanel.init();
    	}
    }
    /**
     * 银证转账->转账查询
     */
    public void showTransferQuery() {
    	// Always builds a fresh TransferQueryPanel; unlike most show methods, it does not check
    	// for a reusable panel.
    	setTitleText("银证转账-转账查询");
    	currentPanel = new TransferQueryPanel(listLayout, this);
    	currentPanel.init();
    }
    /**
     * switch button background to capital
     */
    public final void highlightCapitalButton() {
        // Only one of the four buttons uses the pressed background; the other three are reset to
        // normal.
        btnCapital.setBackgroundResource(R.drawable.button_middle_pressed);
        buyButton.setBackgroundResource(R.drawable.button_middle_normal);
        sellButton.setBackgroundResource(R.drawable.button_middle_normal);
        cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
        // selectedIndex counts the top-level entries (level 0); an open group shows its entries
        // between them. The highlighted row is the shown row of that entry's name.
        String name = null;
        // top counts the level-0 entries seen so far, and starting it at -1 makes the first one
        // index 0. For example, selectedIndex 4 picks the fifth level-0 entry's name. With fewer
        // level-0 entries, name stays null.
        int top = -1;
        for (Object node : treeNodes) {
            if (((TreeMenuItem) node).getLevel() == 0 && ++top == selectedIndex) {
                name = ((TreeMenuItem) node).getName();
            }
        }
        treeMenuAdapter.setSelectedName(name);
    	// The adapter turns the name into the position of that row among the rows now shown.
    	treeMenuAdapter.setSelectedIndex(treeMenuAdapter.indexOf(name));
    	treeMenuAdapter.notifyDataSetInvalidated();
    }
    /**
     * switch button background to sell
     */
    public final void highlightSellButton() {
        btnCapital.setBackgroundResource(R.drawable.button_middle_normal);
        buyButton.setBackgroundResource(R.drawable.button_middle_normal);
        sellButton.setBackgroundResource(R.drawable.button_middle_pressed);
        cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
    }
    /**
     * switch button background to buy
     */
    public final void highlightBuyButton() {
    	btnCapital.setBackgroundResource(R.drawable.button_middle_normal);
        buyButton.setBackgroundResource(R.drawable.button_middle_pressed);
        sellButton.setBackgroundResource(R.drawable.button_middle_normal);
        cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
    }
    /**
     * switch button background to cancel
     */
    final void highlightCancelButton() {
        btnCapital.setBackgroundResource(R.drawable.button_middle_normal);
        buyButton.setBackgroundResource(R.drawable.button_middle_normal);
        sellButton.setBackgroundResource(R.drawable.button_middle_normal);
        cancelButton.setBackgroundResource(R.drawable.button_middle_pressed);
    }
    /**
	 * show buy sell panel
	 */
    public final void showBuySellPanel(int flag, String stockCode) {
    	if (flag == 0) {		//买入
    		setTitleText(this.getString(R.string.buying));
    		highlightBuyButton();
    	} else {										//卖出
    		setTitleText(this.getString(R.string.selling));
    		highlightSellButton();
    	}
    	// An open EntrustPanel is switched between buy and sell rather than rebuilt. The stock
    	// code is set in both cases; tree clicks pass null.
    	if (currentPanel instanceof EntrustPanel) {
    		((EntrustPanel)currentPanel).setTradeType(flag);
    	} else {
	    	currentPanel = new EntrustPanel(listLayout, this, flag);
			currentPanel.init();
    	}
    	((EntrustPanel)currentPanel).setStockCode(stockCode);
    }

    final void updateTreeSwitchIcon() {
    	if (treeSwitchButton != null) {
    		// Shows the tree-out icon when the tree is hidden and the tree-in icon when it shows;
    		// INVISIBLE leaves the icon unchanged.
    		if (treeLayout.getVisibility() == View.GONE) {
        		treeSwitchButton.setBackgroundResource(R.drawable.tree_out_btn);
        	} else if (treeLayout.getVisibility() == View.VISIBLE) {
        		treeSwitchButton.setBackgroundResource(R.drawable.tree_in_btn);
        	}
    	}
    }
    
    
	public void showEntrustListPanel(int service) {
		// A shown EntrustListPanel is switched to the new service; otherwise a new one is built
		// with that service.
		if( currentPanel instanceof EntrustListPanel)
		{
			((EntrustListPanel)currentPanel).switchMenu(service);
		}
		else
		{
			currentPanel = new EntrustListPanel(listLayout, this, service);
			currentPanel.init();
			
		}
	}
	/**
	 * With doInit true, the tree's visibility flips and the panel is resized to the width left
	 * beside it. With doInit false, the visibility is kept and the panel is only resized to match
	 * it. For example, on a screen 1280 px wide with a 240 px tree, the panel is 1040 px while the
	 * tree shows and 1280 px when it is hidden. doInit is passed on to resize.
	 */
	public final void toggleTreeMenu(boolean doInit) {
		if (doInit) {
			if (treeLayout.getVisibility() == View.GONE) {
	        	treeLayout.setVisibility(View.VISIBLE);
	        	currentPanel.resize(new Bounds(0, 0,
						AppConfig.screenWidth - AlertDialogUtils.getDimenPixels(this, R.dimen.tree_menu_width), 
						(AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight())), doInit);
	        } else if (treeLayout.getVisibility() == View.VISIBLE) {
	        	treeLayout.setVisibility(View.GONE);
	        	currentPanel.resize(new Bounds(0, 0, AppConfig.screenWidth, 
	        			(AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight())), doInit);
	        }
		} else {
			 if (treeLayout.getVisibility() == View.VISIBLE) {
				currentPanel.resize(new Bounds(0, 0,
						AppConfig.screenWidth - AlertDialogUtils.getDimenPixels(this, R.dimen.tree_menu_width),							
						(AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight())), doInit);
	        } else if (treeLayout.getVisibility() == View.GONE) {
	        	currentPanel.resize(new Bounds(0, 0, AppConfig.screenWidth, 
	        			(AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight())), doInit);	        	
	        }
		}
	}
	/**
	 * 退出委托提示框
	 */
	public final void showQuitEntrustDialog() {
		// Confirm and cancel go to QuitOkListener and QuitCancelListener; this method only shows
		// the dialog.
		AlertDialogUtils.createAlertDialog(TradeMainMenuFrame.this, "提示消息", 
				getString(R.string.ifwantwtquit),  
				getString(R.string.confirm), getString(R.string.cancel), 
				new QuitOkListener(TradeMainMenuFrame.this), 
				new QuitCancelListener(TradeMainMenuFrame.this)).show();
	}
	/**
	 * 资金归集、资金调拨
	 */
	public final void showOptionPanel(int service) {
		// A shown OptionPanel is switched to the new service; otherwise a new one is built.
		if( currentPanel instanceof OptionPanel)
		{
			((OptionPanel)currentPanel).switchMenu(service);
		}
		else
		{
			currentPanel = new OptionPanel(listLayout, this, service);
			currentPanel.init();
		}
	}
    /**
     * 切换交易账户
     */
	protected final void showSwitchAccountDialog() {
		// Only asks for confirmation; SwitchAccountOkListener and SwitchAccountCancelListener
		// decide what each answer does.
		AlertDialogUtils.createAlertDialog
		(this, "提示消息", getString(R.string.switch_account_confirm),
				getString(R.string.confirm), getString(R.string.cancel), 
				new SwitchAccountOkListener(this), new SwitchAccountCancelListener(this)).show();
	}
    /**
     * 撤单
     */
	public final void showCancelOrders() {
		selectedIndex = 2;
		setTitleText(this.getString(R.string.cancel_orders));
        // The cancel button is highlighted before the query page opens, and the page reuses a
        // query panel if one is shown.
        highlightCancelButton();
		showFundInfoPage(2);
	}
    /**
     * 当日资金调拨
     */
	public final void showDailyCapitalTransfer() {
		// Like the three wrappers below, this sets a title and opens the query page with a fixed
		// menu id through showFundInfoPage.
		setTitleText(this.getString(R.string.daily_capital_transfer));
		showFundInfoPage(276);
	}
    /**
     * 历史资金调拨
     */
	public final void showHistoryCapitalTransfer() {
		setTitleText(this.getString(R.string.history_capital_transfer));
		showFundInfoPage(277);
	}
	/**
	 * 基金账户
	 */
	public final void showFundAccountPanel() {
		setTitleText("委托交易-基金账户");
		showFundInfoPage(289);
	}
	/**
	 * 资金账号明细
	 */
	protected final void showCapitalDetail() {
		setTitleText("资金账号明细");
		showFundInfoPage(324);
	}
	/**
     * show risk panel
     */
	public final void showRiskInfo() {
		// The tree row is selected by name. If the name is not among the shown rows, indexOf gives
		// -1 and the selected index and redraw are skipped, but the panel still opens.
		treeMenuAdapter.setSelectedName("风险信息查询");
		int index = treeMenuAdapter.indexOf("风险信息查询");
        if (-1 != index) {
	    	treeMenuAdapter.setSelectedIndex(index);
	        treeMenuAdapter.notifyDataSetInvalidated();
        }
		showRiskLevelPanel();
	}
	/**
     * show risk level panel
     */
    private void showRiskLevelPanel() {
    	// Always builds a new RiskLevelPanel and sets no title.
    	currentPanel = new RiskLevelPanel(listLayout, this);
    	currentPanel.init();
    }
	/**
	 * 基金认购、申购
	 * @param flag
	 */
	public final void showOpenFundOrder(int flag, String fundCode) {
		setTitleText("委托交易-开放基金");
		// A shown OpenFundOrderPanel is switched to the new flag. The fund code is set either way,
		// and the tree passes null.
		if (currentPanel instanceof OpenFundOrderPanel) {
			((OpenFundOrderPanel)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new OpenFundOrderPanel(listLayout, this, flag);
			currentPanel.init();
		}
		((OpenFundOrderPanel)currentPanel).setFundCode(fundCode);
	}
	/**
	 * 新三板板块报价信息，买卖申报
	 */
	public final void showThreeBoardPanel(int flag, String title, String stockCode, String stockName) {
		setTitleText("新三板-" + title);
		// Always builds a new BargainLayout with the flag. A stock is preset only when a code is
		// given, and the name goes with it.
		this.currentPanel = new BargainLayout(listLayout, this, flag);
		currentPanel.init();
		if (stockCode != null) {
			((BargainLayout)currentPanel).setStock(stockCode, stockName);
		}
	}
	/**
	 * 申购宝  request new stock
	 */
	public final void showNewStockPurchase(EntrustInfo entrustInfo){
		setTitleText("申购宝");
		// Always builds a new panel around the given entrust info.
		currentPanel = new NewStockPurchasePanel(listLayout, this, entrustInfo);
    	currentPanel.init();
	}
	/**
	 * Time in ms of the last accepted table click; clickTime holds the time of the click being
	 * judged.
	 */
	private long lastClickTime = 0L;
	private long clickTime = 0L;
    /**
     * 当日委托或历史委托中点击股票列表进入具体委托交易界面
     * @param table
     * @param currentX
     * @param currentY
     */
	@Override
	public void onTableClick(ResultTable table, int currentX, int currentY) {
		// A negative X means no row. It returns before the time check, so it does not use up the
		// one-second window.
		if (currentX < 0) {
			return;
		}
		//限制响应时间(1秒)
		clickTime = System.currentTimeMillis();
		// A click less than 1000 ms after the last accepted one is dropped. lastClickTime moves
		// only on accepted clicks, so with clicks at 0, 600 and 1200 ms the first and third are
		// handled.
		if (clickTime - lastClickTime < 1000L) {
			return;
		}
		lastClickTime = clickTime;
		// Only these panel types receive row clicks; on any other panel the click still resets the
		// timer but does nothing.
		if (this.currentPanel instanceof TradeQueryPanel) {
			((TradeQueryPanel)currentPanel).onRowClick(currentX);
		} else if (this.currentPanel instanceof CapitalStocksPanel) {
			((CapitalStocksPanel)currentPanel).onRowClick(currentX);
		} else if (this.currentPanel instanceof EntrustPanel) {
			((EntrustPanel)currentPanel).onRowClick(currentX);
		} else if (this.currentPanel instanceof BargainLayout) {
			((BargainLayout)this.currentPanel).onRowClick(currentX);
		} else if(this.currentPanel instanceof CashProductPanel) {
			((CashProductPanel)currentPanel).onRowClick(currentX);
		} else if (this.currentPanel instanceof FundRedeemPanel) {
			((FundRedeemPanel)currentPanel).onRowClick(currentX);
		}
	}
	@Override
	protected void pausePanel() {
		// Both calls go straight to currentPanel, which initViews has set.
		currentPanel.pause();
	}
	@Override
	protected final void resumePanel() {
		currentPanel.resume();
	}
	
	protected void handleTreeItemClick(TreeMenuItem item) {
		// itemName holds the same value as item.getName(); the branches below use both forms.
		String itemName = item.getName();
		// A level-0 entry's parent is the document's root element, as set by
		// loadTreeMenuFromAsset, so getParent is not null for entries built there.
		String parentName = item.getParent().getName();
    	// Branches are tested in order and the first name match wins; a name that matches none
    	// does nothing. The parent's name matters only where one entry name sits under several
    	// groups, such as 当日委托查询 under 货币基金 and under ETF申赎.
    	if (item.getName().equals("买入")) {						//买入
    		showBuySellPanel(0, null);
    	} else if (item.getName().equals("卖出")) {
    		showBuySellPanel(1, null);
    	} else if (item.getName().equals("撤单")) {
    		// A group's "撤单" opens query page 404 instead of the standard cancel flow, which
    		// also highlights the cancel button.
    		if (!item.isSubItem()) {
	    		showCancelOrders();
    		} else {
    			setTitleText("撤单");
        		showFundInfoPage(404);
    		}
    	} else if (item.getName().equals("资金股份")) {			//资金股份
    		showCapitalStocks();
    	} else if(item.getName().equals("历史委托")) {
    		// Query entries like these set a title and then reuse or build the query panel with a
    		// fixed menu id.
    		setTitleText(this.getString(R.string.history_entrustment));
    		showFundInfoPage(259);
    	} else if (item.getName().equals("历史成交")) {
    		setTitleText(this.getString(R.string.history_deal));
    		showFundInfoPage(260);
    	} else if (item.getName().equals("当日委托")) {
    		setTitleText(this.getString(R.string.daily_entrustment));
    		showFundInfoPage(257);
    	} else if (item.getName().equals("当日成交")) {
    		setTitleText(this.getString(R.string.daily_deal));
    		showFundInfoPage(258);
    	} else if (item.getName().equals("资金流水")) {
    		setTitleText(this.getString(R.string.capital_flow));
    		showFundInfoPage(262);
    	} else if (item.getName().equals("交割单")) {
    		setTitleText(this.getString(R.string.delivery_order));
    		showFundInfoPage(328);
    	} else if (item.getName().equals("对账单")) {
    		setTitleText(this.getString(R.string.check_bill));
    		showFundInfoPage(329);
		} else if (item.getName().equals("银行转证券")) {
    		// The three bank entries share one EntrustListPanel, which is switched by service id.
    		showEntrustListPanel(263);
		} else if (item.getName().equals("证券转银行")) {
			showEntrustListPanel(264);
    	} else if (item.getName().equals("银行余额查询")) {
			showEntrustListPanel(265);
		} else if (itemName.equals("资金账号明细")) {
    		showCapitalDetail();
		} else if (item.getName().equals("转账查询")) {
			showTransferQuery();
        } else if (item.getName().equals("资金归集")) {
			showOptionPanel(274);
		} else if (item.getName().equals("资金调拨") || itemName.equals("资金内转")) {
			showOptionPanel(275);
		} else if (item.getName().equals("当日调拨流水") || itemName.equals("当日内转流水")) {
			showDailyCapitalTransfer();
		} else if (item.getName().equals("历史调拨流水") || itemName.equals("历史内转流水")) {
			showHistoryCapitalTransfer();
		} else if (item.getName().equals("基金信息")) {//基金信息
			setTitleText("基金信息");
			// Spells out the same reuse-or-build step as showFundInfoPage for the query panel.
			if (currentPanel instanceof TradeQueryPanel) {
				((TradeQueryPanel)currentPanel).switchMenu(278);
			} else {
				currentPanel = new TradeQueryPanel(listLayout, this, 278);
				currentPanel.init();
			}
		} else if (item.getName().equals("基金认购")) {//基金认购
			this.showOpenFundOrder(279, null);
		} else if (item.getName().equals("基金申购")) {//基金申购
			this.showOpenFundOrder(280, null);
		} else if (item.getName().equals("基金赎回")) {//基金赎回
			setTitleText("委托交易-开放基金");
			// Redeem, dividend method, conversion and share detail share one FundRedeemPanel,
			// which is switched by flag.
			if (currentPanel instanceof FundRedeemPanel) {
				((FundRedeemPanel)currentPanel).switchMenu(281);
			} else {
				currentPanel = new FundRedeemPanel(listLayout, this, 281);
				currentPanel.init();
			}
		} else if (item.getName().equals("分红方式")) {
			setTitleText("委托交易-开放基金");
			if (currentPanel instanceof FundRedeemPanel) {
				((FundRedeemPanel)currentPanel).switchMenu(282);
			} else {
				currentPanel = new FundRedeemPanel(listLayout, this, 282);
				currentPanel.init();
			}
		} else if (item.getName().equals("基金转换")) {//基金转换
			setTitleText("委托交易-开放基金");
			if (currentPanel instanceof FundRedeemPanel) {
				((FundRedeemPanel)currentPanel).switchMenu(283);
			} else {
				currentPanel = new FundRedeemPanel(listLayout, this, 283);
				currentPanel.init();
			}
		} else if (item.getName().equals("场内赎回")) {//场内赎回
			this.showInnerFundPanel(284);
		} else if (item.getName().equals("场内认购")) {//场内认购
			this.showInnerFundPanel(293);
		} else if (item.getName().equals("场内申购")) {//场内申购
			this.showInnerFundPanel(294);
		} else if (item.getName().equals("份额明细")) {//份额明细
			setTitleText("开放基金-份额明细");
			if (currentPanel instanceof FundRedeemPanel) {
				((FundRedeemPanel)currentPanel).switchMenu(285);
			} else {
				currentPanel = new FundRedeemPanel(listLayout, this, 285);
				currentPanel.init();
			}
		} else if (itemName.equals("基金委托查询") || itemName.equals("基金历史委托")) {//基金委托查询
			setTitleText("委托交易-基金委托查询");
			showFundInfoPage(286);
		} else if (itemName.equals("基金历史成交")) {//基金历史成交
			setTitleText("委托交易-基金历史成交");
			showFundInfoPage(287);
		} else if (itemName.equals("基金开户")) {//基金开户
			setTitleText("委托交易-基金开户");
			currentPanel = new FundAccountPanel(listLayout, this);
			currentPanel.init();
		} else if (itemName.equals("基金撤单")) {//基金撤单
			setTitleText("委托交易-基金撤单");
			showFundInfoPage(290);
		} else if (itemName.equals("基金账户")) {//基金账户
			this.showFundAccountPanel();
		} else if (itemName.equals("风险测评") || itemName.equals("基金风险承受能力测评")) {//风险测评
			// The title is the parent's name and the entry's name joined by a hyphen; 风险测评 under a
			// group named X gives X-风险测评.
			setTitleText(parentName + "-" + itemName);
			currentPanel = new RiskAssessmentPanel(listLayout, this);
			currentPanel.init();
		} else if (itemName.equals("风险信息查询") || itemName.equals("风险级别查询")) {//风险信息查询
    		this.showRiskLevelPanel();
		} else if (itemName.equals("基金合并")) {//基金合并
			showOpenFundPanel(321);
		} else if (itemName.equals("基金分拆")) {//基金分拆
			showOpenFundPanel(322);
        } else if (itemName.equals("限价买入")) {
        	// Each board entry builds a new BargainLayout with its own flag and puts the entry
        	// name in the title.
        	showThreeBoardPanel(295, itemName, null, null);	
		} else if (itemName.equals("限价卖出")) {
        	showThreeBoardPanel(296, itemName, null, null);
		} else if (itemName.equals("定价买入")) {
        	showThreeBoardPanel(297, itemName, null, null);
		} else if (itemName.equals("定价卖出")) {
        	showThreeBoardPanel(298, itemName, null, null);
		} else if (itemName.equals("成交确认买入")) {
        	showThreeBoardPanel(299, itemName, null, null);
		} else if (itemName.equals("成交确认卖出")) {
        	showThreeBoardPanel(300, itemName, null, null);
		} else if (itemName.equals("互报成交确认买入")) {
        	showThreeBoardPanel(301, itemName, null, null);
		} else if (itemName.equals("互报成交确认卖出")) {
        	showThreeBoardPanel(302, itemName, null, null);
		} else if (itemName.equals("定价申报行情")) {
        	// This entry uses a fixed title instead of itemName, though the text is the same.
        	showThreeBoardPanel(355, "定价申报行情", null, null);
		} else if (itemName.equals("申购新股")) {//申购新股
			setTitleText("申购宝-申购新股");
			showFundInfoPage(336);
		} else if (itemName.equals("委托查询")) {//委托查询
			setTitleText(this.getString(R.string.daily_entrustment));
			showFundInfoPage(337);
    	} else if (itemName.equals("新股配号") || itemName.equals("配号查询")) {
    		setTitleText(this.getString(R.string.new_stocks_info));
			showFundInfoPage(261);
    	} else if (itemName.equals("新股中签") || itemName.equals("中签查询")) {
    		setTitleText(this.getString(R.string.winning_stocks));
			showFundInfoPage(352);
    	} else if (itemName.equals("权证行权")) {
    		setTitleText("权证行权");
    		currentPanel = new RightsIssuePanel(listLayout, this);
    		currentPanel.init();
    	} else if (itemName.equals("新股资讯")) {
    		// The two 申购宝 info entries reuse a shown SubscriptionPanel and switch its info.
    		this.showSubscriptionPanel(Subscription.kNewStockInfo);
    	} else if (itemName.equals("待发新股")) {
    		this.showSubscriptionPanel(Subscription.kNewStocks);
    	} else if (itemName.equals("修改交易密码")) {
    		// The three password entries share one PasswordUpdatePanel, which is switched by flag.
    		showPasswordPanel(302);
    	} else if (itemName.equals("修改资金密码")) {
    		showPasswordPanel(303);
    	} else if (itemName.equals("修改认证口令")) {
    		showPasswordPanel(325);
    	} else if (item.getName().equals("退出委托")) {
    		// Quitting and switching accounts both go through a confirmation dialog first.
    		this.showQuitEntrustDialog();
    	} else if (item.getName().equals("更换账号")) {
			showSwitchAccountDialog();
        } else if (item.getName().equals("退市整理板开通")) {
			// Both board entries share one DelistBoardPanel, typed 0 or 1. No title is set on this
			// path, so the previous title stays.
			showDelistBoardPanel(0);
		} else if (item.getName().equals("风险警示板开通")) {
			showDelistBoardPanel(1);
		} else if (itemName.equals("电子签名约定书")) {
			setTitleText(itemName);
			showFundInfoPage(12377);
        } else if (itemName.equals("现金产品查询")) {
			setTitleText(itemName);
			showFundInfoPage(12301);
        } else if (itemName.equals("现金产品登记")) {
			setTitleText(itemName);
			showCashProductPanel(12297);
        } else if (itemName.equals("现金产品修改")) {
			setTitleText(itemName);
			showCashProductPanel(12305);
        } else if (itemName.equals("现金产品解约")) {
			setTitleText(itemName);
			showCashProductPanel(12307);
        } else if (itemName.equals("现金产品赎回")) {
			setTitleText(itemName);
			showCashProductPanel(12493);
        } else if (itemName.equals("现金产品赎回撤单")) {
			setTitleText(itemName);
			showCashProductPanel(12009);
        } else if (itemName.equals("电子合同签署")) {
        	// Sends an agreement check instead of opening a panel; handleMessage looks for the
        	// same "23" in the text of message 12449.
        	getTradeRequests().checkAgreement("23");
        } else if (itemName.equals("电子合同状态查询")) {
			setTitleText(itemName);
			showFundInfoPage(12437);
        } else if (itemName.equals("电子合同流水查询")) {
			setTitleText(itemName);
			showFundInfoPage(12439);
        } else if (itemName.equals("货币基金申购")) {
        	// The money fund buy and sell entries set the title here, because
        	// showCurrencyFundPanel sets none.
        	setTitleText(item.getName());
			showCurrencyFundPanel(0);
        } else if (itemName.equals("货币基金赎回")) {
        	setTitleText(item.getName());
			showCurrencyFundPanel(1);
		} else if (item.getParent().getName().equals("货币基金") && itemName.equals("当日委托查询")) {
			openPageWithTitle("当日委托查询", 402);
		} else if (item.getParent().getName().equals("货币基金") && itemName.equals("历史委托查询")) {
			openPageWithTitle("历史委托查询", 403);
        } else if (item.getName().equals("ETF网上认购")) {
			// The ETF entries share one EtfSubscribePage, which is switched by flag and titled
			// ETF申赎.
			showEtfPanel(390);
		} else if (item.getName().equals("ETF申购")) {
			showEtfPanel(384);
		} else if (item.getName().equals("ETF赎回")) {
			showEtfPanel(385);
		} else if (item.getParent().getName().equals("ETF申赎") && item.getName().equals("当日委托查询")) {
			openPageWithTitle("当日委托查询", 388);
		} else if (item.getParent().getName().equals("ETF申赎") && item.getName().equals("历史委托查询")) {
			openPageWithTitle("历史委托查询", 389);
        } else if (itemName.equals("新股申购")) {//新股申购
			// Always builds a new SubscribePanel; it is not reused.
			setTitleText("新股申购-新股申购");
			currentPanel = new SubscribePanel(listLayout, this);
			currentPanel.init();
		} else if (itemName.equals("新股申购限额查询")) {
        	this.setTitleText("新股申购限额查询");
	        this.showFundInfoPage(256);
    	} else if (itemName.equals("担保品划转")) {
    		setTitleText(itemName);
    		// Each of the last two entries always builds a new page under its own name.
    		currentPanel = new GuaranteeTransferPage(listLayout, this);
    		currentPanel.init();
    	} else if (itemName.equals("信用资产负债")) {
    		setTitleText(itemName);
    		currentPanel = new EtfGridPage(listLayout, this);
    		currentPanel.init();
    	}
    }
	/**
	 * open the fund info page with title and mainMenuId
	 * @param title
	 * @param mainMenuId
	 */
	private void openPageWithTitle(String title, int mainMenuId) {
		setTitleText(title);
		// A menu id of 0 sets only the title and leaves the current panel as it is.
		if (mainMenuId != 0) {
			showFundInfoPage(mainMenuId);
        }
	}
	/**
	 * show the 申购宝 information panel
	 * @param info
	 */
	private void showSubscriptionPanel(String info) {
		setTitleText("申购宝");
		// Same reuse-or-build step as the other show methods, with the info string as the mode.
		if (currentPanel instanceof SubscriptionPanel) {
    		((SubscriptionPanel)currentPanel).switchInfo(info);
    	} else {
	    	currentPanel = new SubscriptionPanel(listLayout, this, info);
			currentPanel.init();
    	}	
	}
	/**
	 * 场内基金->场内赎回、认购、申购
	 * @param flag
	 */
	private void showInnerFundPanel(int flag) {
		// The in-market fund entries share one InnerFundPanel under one title.
		setTitleText("委托交易-场内基金");
		if (currentPanel instanceof InnerFundPanel) {
			((InnerFundPanel)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new InnerFundPanel(listLayout, this, flag);
			currentPanel.init();
		}
	}
	/**
	 * 开放基金->基金合并、分拆
	 * @param flag
	 */
	private void showOpenFundPanel(int flag) {
		// Merging and splitting share one OpenFundPanel under one title.
		setTitleText("委托交易-开放基金");
		if (currentPanel instanceof OpenFundPanel) {
			((OpenFundPanel)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new OpenFundPanel(listLayout, this, flag);
			currentPanel.init();
		}
	}
	/**
	 * 货币基金->申购、赎回
	 * @param flag
	 */
	private void showCurrencyFundPanel(int flag) {
		// Sets no title; the caller sets it first.
		if (currentPanel instanceof FundTradeView) {
			((FundTradeView)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new FundTradeView(listLayout, this, flag);
			currentPanel.init();
		}
	}
	
	/**
	 * 现金产品-->登记、修改、解约、赎回、赎回撤单
	 * @param flag
	 */
	private void showCashProductPanel(int flag) {
		// Sets no title; every tree branch that comes here sets the entry's name as the title
		// beforehand.
		if (currentPanel instanceof CashProductPanel) {
			((CashProductPanel)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new CashProductPanel(listLayout, this, flag);
			currentPanel.init();
		}
	}
	/**
	 * show delist board panel
	 */
	private void showDelistBoardPanel(int type) {
		if (currentPanel instanceof DelistBoardPanel) {
    		((DelistBoardPanel)currentPanel).switchMenu(type);
    	} else {
	    	currentPanel = new DelistBoardPanel(listLayout, this, type);
			currentPanel.init();
    	}
	}
	/**
	 * ETF->网上认购、申购、赎回
	 * @param flag
	 */
	private void showEtfPanel(int flag) {
		setTitleText("ETF申赎");
		// A shown EtfSubscribePage switches mode; otherwise a new one is built with the flag.
		if (currentPanel instanceof EtfSubscribePage) {
			((EtfSubscribePage)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new EtfSubscribePage(listLayout, this, flag);
			currentPanel.init();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the current panel and is reported as handled.
		currentPanel.onTouch(event);
		return true;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each showing of dialog 9, so the date picker is reset to the current query
		// panel's date. On any other panel the dialog keeps its previous date.
		switch (id) {
		case 9:
			if (this.currentPanel instanceof TradeQueryPanel) {
				TradeQueryPanel panel = (TradeQueryPanel)currentPanel;
				((DatePickerDialog)dialog).updateDate(panel.getYear(), panel.getMonth(), panel.getDay());
			} else if (this.currentPanel instanceof TransferQueryPanel) {
				TransferQueryPanel panel = (TransferQueryPanel)currentPanel;
				((DatePickerDialog)dialog).updateDate(panel.getYear(), panel.getMonth(), panel.getDay());
			}					
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9:
			// Dialog 9 is a date picker built from the current query panel's listener and date. On
			// any other panel, or for any other id, null is returned.
			if (this.currentPanel instanceof TradeQueryPanel) {
				TradeQueryPanel panel = (TradeQueryPanel)currentPanel;
				dialog = new DatePickerDialog(this, panel.getDateSetListener(), panel.getYear(),
							panel.getMonth(), panel.getDay());
			} else if (this.currentPanel instanceof TransferQueryPanel) {
				TransferQueryPanel panel = (TransferQueryPanel)currentPanel;
				dialog = new DatePickerDialog(this, panel.getDateSetListener(), panel.getYear(),
							panel.getMonth(), panel.getDay());
			}	
			break;
		}
		return dialog;
	}
	/**
	 * 显示查询页面
	 */
	protected final void showFundInfoPage(int menuId) {
		// A shown query panel just switches its menu id; otherwise a new one is built. Most query
		// entries in the tree end here.
		if (currentPanel instanceof TradeQueryPanel) {
			((TradeQueryPanel)currentPanel).switchMenu(menuId);
		} else {
			currentPanel = new TradeQueryPanel(listLayout, this, menuId);
			currentPanel.init();
		}
	}
	/**
	 * 修改交易密码、资金密码、认证口令
	 * @param flag
	 */
	public final void showPasswordPanel(int flag) {
		// The three password flags share one panel and the title 密码设置.
		setTitleText("密码设置");
		if (currentPanel instanceof PasswordUpdatePanel) {
			((PasswordUpdatePanel)currentPanel).switchMenu(flag);
		} else {
			currentPanel = new PasswordUpdatePanel(listLayout, this, flag);
			currentPanel.init();
		}
	}
			
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;        
        // Back closes the activity at once, without the quit dialog; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        	finish();
        	handled = true;
        } else {
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes the panel for the tree's current visibility without toggling it, using
		// AppConfig's screen sizes as they stand at this call.
		toggleTreeMenu(false);
		if (rootLayout != null) {
			// The root's params are updated in place when present and created otherwise, with the
			// same content height as initViews.
			ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
			if (layoutParams == null) {
				rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight()));
			} else {
				layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
				layoutParams.height = AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight();
			}
		}
		// The tree list height is recomputed the same way as in initViews.
		treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				AppConfig.screenHeight - AppConfig.header.getHeight() - titleBar.getTitleHeight() - titleBar.getBottomHeight() - AlertDialogUtils.getDimenPixels(this, R.dimen.tree_menu_padding) * 2));
	}

	@Override
	public final void applyLayoutSizes() {
		// Reads dimension resources as pixels and stores the derived bounds in AppConfig's static
		// fields.
		final int minuteScreenLandFenShiXianWidth = AlertDialogUtils.getDimenPixels(this, R.dimen.minuteScreenLandFenShiXianWidth);
		// This one goes through getDimension and an int cast, which drops any fraction instead of
		// using getDimenPixels.
		final int minuteScreenLandFenShiXianHeight = (int) getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);	
		final int minuteScreenPortFenShiXianWidth = AlertDialogUtils.getDimenPixels(this, R.dimen.minuteScreenPortFenShiXianWidth);
		final int minuteScreenPortFenShiXianHeight = AlertDialogUtils.getDimenPixels(this, R.dimen.minuteScreenPortFenShiXianHeight);
		final int minuteScreenFiveLevelHeight = AlertDialogUtils.getDimenPixels(this, R.dimen.minuteScreenFiveLevelHeight);
		final int minuteScreenFiveLevelWidth = AlertDialogUtils.getDimenPixels(this, R.dimen.minuteScreenFiveLevelWidth);
		final int minuteScreenPankouHeight = AlertDialogUtils.getDimenPixels(this, R.dimen.minuteScreenPankouHeight);
		final int minuteScreenBuySellDetailLandHeight = AlertDialogUtils.getDimenPixels(this, 
				R.dimen.minuteScreenBuySellDetailLandHeight);
		final int minuteScreenBuySellDetailPortHeight = AlertDialogUtils.getDimenPixels(this, 
				R.dimen.minuteScreenBuySellDetailPortHeight);

		// Minute chart widths are scaled by widthPercent, with the multiply done before the divide
		// so integer division loses little. For example 800 px at 75 gives 800*75/100 = 600 px.
		// The full variants span the whole screen width at the same height.
		AppConfig.landMinuteBounds = new Bounds(0, 0, minuteScreenLandFenShiXianWidth * AppConfig.widthPercent / 100, minuteScreenLandFenShiXianHeight);
		AppConfig.landMinuteFullBounds = new Bounds(0, 0, AppConfig.screenWidth, minuteScreenLandFenShiXianHeight);

		AppConfig.portMinuteBounds = new Bounds(0, 0, minuteScreenPortFenShiXianWidth * AppConfig.widthPercent / 100, minuteScreenPortFenShiXianHeight);
		AppConfig.portMinuteFullBounds = new Bounds(0, 0, AppConfig.screenWidth, minuteScreenPortFenShiXianHeight);
		
		// The five-level, pankou and detail boxes all share the five-level width.
		AppConfig.fiveLevelBounds = new Bounds(0, 0, minuteScreenFiveLevelWidth, minuteScreenFiveLevelHeight);
		AppConfig.pankouBounds = new Bounds(0, 0, minuteScreenFiveLevelWidth, minuteScreenPankouHeight);
		AppConfig.landDetailBounds = new Bounds(0, 0, minuteScreenFiveLevelWidth, minuteScreenBuySellDetailLandHeight);
		AppConfig.portDetailBounds = new Bounds(0, 0, minuteScreenFiveLevelWidth, minuteScreenBuySellDetailPortHeight);

	}
	
	@Override
	public final void loadArrowBitmap() {
		// Only the left arrow is loaded and scaled to an arrowSize square; the right arrow is its
		// mirror image.
		AppConfig.leftArrow = AlertDialogUtils.loadScaledBitmap(this.getResources(), R.drawable.larrow, AppConfig.arrowSize, AppConfig.arrowSize);
		AppConfig.rightArrow = ImageUtil.flipHorizontal(AppConfig.leftArrow);
	}
	
	protected final void loadTreeMenuFromAsset(String fileName) {
		try {
			// A namespace-aware pull parser reads the asset as UTF-8.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			InputStream is = null;
			is = this.getAssets().open(fileName);
			xpp.setInput(is, "UTF-8");

			int eventType = xpp.getEventType();
			// lastNode is the group that new entries fall under. It moves down to a group when
			// that group's first child tag follows, and back up at the group's end tag.
			TreeMenuItem lastNode = null;
			LinkedList nodeList = new LinkedList();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					DebugLog.log();
					break;
				case XmlPullParser.START_TAG:
					DebugLog.log();
					// The tag name itself becomes the entry's label.
					TreeMenuItem node = new TreeMenuItem(xpp.getName(), lastNode);
					// The level is depth less 2: the root element at depth 1 gets -1, its children
					// 0 and their children 1. For example <m><交易><买入/></交易></m> gives m -1, 交易 0
					// and 买入 1.
					node.setLevel(xpp.getDepth() - 2);
					// Only the first attribute is checked, and only the value 1 marks the entry
					// expanded.
					if (xpp.getAttributeCount() > 0 && xpp.getAttributeName(0).equals("expanded") && xpp.getAttributeValue(0).equals("1")) {
						node.setExpanded(true);
					}
					// nextTag looks ahead past whitespace. A start tag means this entry has
					// children and becomes their group; an end tag means it is a leaf. Other
					// content makes it throw, and the catch blocks below absorb that.
					eventType = xpp.nextTag();
					if(eventType == XmlPullParser.START_TAG) {
						DebugLog.log();
						node.setParent(lastNode);
						node.setHasChildren(true);//有后续节点
						node.setSubItem(node.getLevel() > 0);
						lastNode = node;
					}else{
						node.setHasChildren(false);//无后续节点
						node.setSubItem(node.getLevel() > 0);
						node.setParent(lastNode);
					}
					nodeList.add(node);
					// the tag after this one has already been read by nextTag()
					continue;
				case XmlPullParser.END_TAG:
					DebugLog.log();
					// A group's end tag gives the entries after it the group's own parent.
					if (lastNode != null && xpp.getDepth() - 2 == lastNode.getLevel()) {
						// A leaf's own end tag sits one level deeper than lastNode, so lastNode
						// stays put. In the example, </买入> keeps 交易 and </交易> moves back up to m.
						lastNode = lastNode.getParent();
					}
					break;
				}
				eventType = xpp.next();
			}
			DebugLog.log();
			DebugLog.log();
			// Flattening drops the root at -1 and puts level-0 entries in treeNodes. Deeper groups
			// are forced open and also go to treeNodes, and every deeper entry goes to leafNodes.
			// In the example, treeNodes gets 交易 and leafNodes gets 买入.
			for (Object obj : nodeList) {
				TreeMenuItem node = (TreeMenuItem) obj;

				if (node.getLevel() >= 0) {
					if (node.getLevel() == 0) {
						treeNodes.add(node);
					} else {
						if (node.hasChildren()) {
							node.setExpanded(true);
							treeNodes.add(node);
						}
						leafNodes.add(node);
					}
				}
				DebugLog.log();
			}

			// The stream is closed once the whole document has been read.
			if (null != is) {
				is.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void showPanel() {
		// Does nothing when no panel has been set.
		if (currentPanel != null) {
			currentPanel.show();
		}
	}

	public final boolean isTreeMenuVisible() {
		// Only VISIBLE counts; GONE and INVISIBLE both report false.
		return this.treeLayout.getVisibility() == View.VISIBLE;
	}

	@Override
	public final void onVerticalMove(int currentY) {

	}

	@Override
	public final void onGesture(int flag) {
		// Only flags 2 and 3 act: they scroll the panel by a page with true and false. Any other
		// gesture is ignored.
		switch (flag) {
		case 2:
			currentPanel.scrollPage(true);
			break;
		case 3:
			currentPanel.scrollPage(false);
			break;
		}
	}
	
	@Override
	protected void handleMessage(Message msg) {
		
		// Routing: what 113 reports a time-out whose request is given in arg1, the listed codes go
		// to the current panel, and anything else goes to the base class.
		switch (msg.what) {
		case 113:
			// arg1 picks which of four time-out texts is shown; each dialog has only a confirm
			// button, handled by RequestTimeoutListener. An unlisted arg1 shows nothing. arg1 is a
			// separate field from what, so 11122 here does not clash with case 11122 below.
			switch (msg.arg1) {
			case 11116:
			case 12020:
			case 12072:
				AlertDialogUtils.createAlertDialog
				(this, getString(R.string.system_information), getString(R.string.request_timeout),
					getString(R.string.confirm), null, 
					new RequestTimeoutListener(this), null).show();
				break;
			case 11122:
				AlertDialogUtils.createAlertDialog
				(this, getString(R.string.system_information), getString(R.string.request_transfer_timeout),
					getString(R.string.confirm), null, 
					new RequestTimeoutListener(this), null).show();
				break;
			case 11900:
			case 11904:
			case 12018:
			case 12342:
				AlertDialogUtils.createAlertDialog
				(this, getString(R.string.system_information), getString(R.string.request_fund_timeout),
					getString(R.string.confirm), null, 
					new RequestTimeoutListener(this), null).show();
				break;
			case 21000:
				AlertDialogUtils.createAlertDialog
				(this, getString(R.string.system_information), getString(R.string.request_comm_timeout),
					getString(R.string.confirm), null, 
					new RequestTimeoutListener(this), null).show();
				break;
			default:
				break;
			}
			break;
		case 11102:
		case 11103:
		case 11105:
		case 11107:
		case 11109:
		case 11110:
		case 11117:
		case 11122:
		case 11123:
		case 11127:
		case 11131:
		case 11137:
		case 11147:
		case 11901:
		case 11905:
		case 11907:
		case 11917:
		case 11919:
		case 12009:
		case 12019:
		case 12053:
		case 12065:
		case 12073:
		case 12075:
		case 12077:
		case 12079:
		case 12094:
		case 12095:
		case 12100:
		case 12101:
		case 12124:
		case 12125:
		case 12137:
		case 12151:
		case 12183:
		case 12185:
		case 12297:
		case 12301:
		case 12305:
		case 12307:
		case 12321:
		case 12323:
		case 12325:
		case 12333:
		case 12335:
		case 12343:
		case 12345:
		case 12347:
		case 12349:
		case 12377:
		case 12379:
		case 12381:
		case 12383:
		case 12385:
		case 12387:
		case 12425:
		case 12427:
		case 12431:
		case 12437:
		case 12439:
		case 12493:
		case 12509:
		case 12521:
		case 12527:
		case 13071:
		case 100001:
		case 1111100:
			// Forwarded unchanged to whichever panel is shown.
			currentPanel.handleMessage(msg);
			break;
		case 11115:
		case 11903:
		case 12069:
		case 12187:
		case 12235:
		case 12283:
		case 12327:
		case 12513:
		case 13056:
			// Handled exactly as the group above.
			currentPanel.handleMessage(msg);
			break;
		// The panel takes it (a credit account verified) and so does the base (busy indicator).
		case 13007:
			currentPanel.handleMessage(msg);
			super.handleMessage(msg);
			break;
		case 12449: 
			// If the reply text contains "23", query page 12383 opens under the title 电子合同查询. A
			// null or other text shows a toast asking the user to sign first.
			String query = (String)msg.obj;
			if (query != null && query.contains("23")) {
				setTitleText("电子合同查询");
				showFundInfoPage(12383);
			} else {
				ToastUtil.showMessage("您尚未签署电子签名约定书，请先签署", this);
			}
			break;
		default:
			// Codes not listed here fall through to the base class.
			super.handleMessage(msg);
			break;
		}
	
	}

}
