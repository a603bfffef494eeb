/*
 * Read-only 申购宝 screen with one title and either a text view or a ResultTable, chosen by info.
 * show switches which of the two is visible and can clear it, and refresh uses the same test to
 * ask for the news or the issue table. handleMessage drops replies that do not match the current
 * info, so a late reply after switchInfo cannot fill the hidden view. onResize sizes the table to
 * the space left under the header bars and the title.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.Subscription;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.ui.component.ResultTable;
import com.tianfengzq.gpad.R;

/**
 * 申购宝 information, read only: Subscription.kNewStockInfo (新股资讯) shows the server's news
 * text (13056, pairs of title and text), Subscription.kNewStocks (待发新股) the table of the
 * issues to come (13082 -> 13083).
 */
public final class SubscriptionPanel extends BaseLayout {
	/**
	 * Subscription.kNewStockInfo selects the news text and any other value selects the table; the
	 * same value is shown as the title.
	 */
	private String info;
	private TextView titleView;
	private TextView textView;
	private ResultTable table;

	public SubscriptionPanel(LinearLayout container, TradeBaseActivity activity, String info) {
		super(container, activity);
		this.info = info;
	}

	/** Shows the other list (Subscription.kNewStockInfo or kNewStocks) and asks for it. */
	public final void switchInfo(String info) {
		this.info = info;
		// Clearing before the request means the previous list's content is not shown while the new
		// one loads.
		show(true);
		refresh();
	}

	@Override
	public final void buildViews() {
		container.removeAllViews();
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trade_subscription_info, null);
		container.addView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		titleView = (TextView) layout.findViewById(R.id.info_tv_title);
		textView = (TextView) layout.findViewById(R.id.info_tv_text);
		table = new ResultTable(activity);
		((LinearLayout) layout.findViewById(R.id.info_table_container)).addView(table);
		// This first sizing runs before layout, when titleView's height may still be 0.
		onResize(null, false);
		show(true);
	}

	private void show(boolean clear) {
		boolean news = Subscription.kNewStockInfo.equals(info);
		titleView.setText(info);
		textView.setVisibility(news ? View.VISIBLE : View.GONE);
		table.setVisibility(news ? View.GONE : View.VISIBLE);
		if (clear) {
			textView.setText("");
			table.clearRows();
			table.notifyDataChanged();
		}
	}

	@Override
	public final void refresh() {
		if (Subscription.kNewStockInfo.equals(info)) {
			activity.getTradeRequests().queryNews();
		} else {
			activity.getTradeRequests().queryStatus();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 13056 && Subscription.kNewStockInfo.equals(info)) {
			String[] news = (String[]) msg.obj;
			textView.setText(news[1] + "\n" + news[0]);
		} else if (msg.what == 11137 && msg.arg1 == 13083 && !Subscription.kNewStockInfo.equals(info)) {
			ListResult result = (ListResult) msg.obj;
			table.setHeaders(result.getHeaders());
			table.setTotalCount(result.getTotalCount());
			table.setData(1, result.getRows(), result.getColors());
			table.notifyDataChanged();
		}
	}

	@Override
	public final void onTouch(MotionEvent event) {
		// Touch events go straight to the table's own handler.
		table.handleTouch(event);
	}

	@Override
	public final void onResize(Bounds bounds, boolean doInit) {
		// The bounds argument is not used. Height is the screen height minus the app header, the
		// header bar's title and bottom parts, and the page title; for example, 800 - 60 - 40 - 50
		// - 30 gives 620, and a negative result becomes 0.
		int height = AppConfig.screenHeight - AppConfig.header.getHeight()
				- activity.getHeaderBar().getTitleHeight() - activity.getHeaderBar().getBottomHeight()
				- titleView.getHeight();
		table.setBounds(new Bounds(0, 0, getContentWidth(), Math.max(0, height)), LinearLayout.class);
		// The offsets place the table on screen: left is the width outside the content area, and
		// top is the content start plus the header title and page title heights.
		table.setLeftOffset(AppConfig.screenWidth - getContentWidth());
		table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight()
				+ titleView.getHeight());
		table.updateLayout();
	}
}
