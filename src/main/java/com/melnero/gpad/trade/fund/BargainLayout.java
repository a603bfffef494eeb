/*
 * Drives one trade order-entry screen whose layout and requests depend on the menu id passed in,
 * from 295 to 302, or 355 for a search-only list. buildViews picks a layout mode from that id,
 * puts together the entry form, depth grid, result table and chart panel, and creates the refresh
 * and poll runnables. Replies come back through handleMessage. A quote reply (11103) fills the
 * form and depth grid, sets AppConfig.stockCode and sends a packet batch through buildRequests. A
 * packet reply (100001) goes through applyPacket into the chart panel and then asks for the
 * maximum quantity. List replies fill the result table, and refreshView sends the batch again once
 * REFRESH_DELAY has passed since the last packet reply.
 */
package com.melnero.gpad.trade.fund;

import android.app.Activity;
import android.graphics.Color;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.AppContext;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.ctrl.DepthGrid;
import com.melnero.gpad.ctrl.EntrustPanel;
import com.melnero.gpad.ctrl.PriceEditText;
import com.melnero.gpad.net.OutgoingPacket;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.OrderRecord;
import com.melnero.gpad.trade.data.model.PageData;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.AmountFormatter;
import com.melnero.gpad.util.DebugLog;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Vector;
import java.util.concurrent.Future;

/**
 * 成交确认界面布局，与非查询界面公用一个layout，绑定时根据不同情况切换不同的显示
 */
public final class BargainLayout extends BaseLayout
{
	/**
	 * Delay in milliseconds that scheduleRefresh and schedulePoll use when they post refreshTask
	 * or pollTask on the activity handler.
	 */
	private static final int REFRESH_TIME = 1000;
	/**
	 * Layout modes chosen in buildViews: MODE_FULL for ids 295 to 298, MODE_BOARD for 299 and 300,
	 * MODE_SEATS for 301 and 302, and MODE_QUERY for any other id, 355 included.
	 */
	private static final int MODE_FULL = 0;
	private static final int MODE_BOARD = 1;
	private static final int MODE_SEATS = 2;
	private static final int MODE_QUERY = 3;
	/**
	 * Page size that resetPageSize picks when the activity layout type is 0. Any other layout type
	 * gets 25.
	 */
	private static final int LINE_COUNT = 10;
	/**
	 * Page size set by resetQuery. It holds until pageTurning calls resetPageSize.
	 */
	private static final int VISIBLE_COUNT = 35;

	/**
	 * refreshView sends the packet batch again only when more than this many milliseconds have
	 * passed since lastActivityTime, for example a reply at 0 ms and a refreshView call at 12500
	 * ms.
	 */
	final static int REFRESH_DELAY = 12000;

	/**
	 * Set by initOrderCodes from operationType. orderCode goes into submitFutureOrder in
	 * sendOrder, and orderSubCode into queryMaxQuantity. Both are empty for ids outside 295 to
	 * 302.
	 */
	private String orderCode = "";
	String orderSubCode = "";
	/**
	 * First byte of the 2939 block. Types 0, 7, 8 and 17 end applyPacket before the 2940 and 2204
	 * blocks are read. Types 7, 8 and 17 also change the chart display mode and the base price
	 * used.
	 */
	private int bargainType;
	/**
	 * Button labels indexed by operationType minus 295, so the eight entries line up with ids 295
	 * to 302. Any other id, such as 355, falls outside the range and leaves the button text as it
	 * is.
	 */
	private static final String[] orderLabels = new String[] { "限价买入", "限价卖出",
			"定价买入", "定价卖出", "确认买入", "确认卖出", "买入", "卖出" };
	int layoutMode;
	/**
	 * Set when a quote reply arrives: 1 when the market code is 0 and 0 for any other code.
	 * buildRequests and applyPacket use it to choose which packet batch to build.
	 */
	private int exchangeType;
	/**
	 * pageNumber is the first row index the next list request asks for. lastPageNumber is the
	 * value it had at the last list reply, and handleMessage compares the two to choose how rows
	 * are merged and which way the table scrolls.
	 */
	private int pageSize = 50;
	private int pageNumber = 0;
	private int lastPageNumber = 0;
	/**
	 * Price decimals from the 2939 block. applyPacket formats every price in the 2940 and 2204
	 * blocks with it and passes it to the chart for minute data.
	 */
	private int decimals;
	private int operationType = 0;
	private int typeIndex = 0;
	/**
	 * Both values are worked out from the first two digits of the code when a quote reply arrives.
	 * Prefixes "83" and "80" give precision 2, "82" gives 3, and an empty code gives 0. The volume
	 * unit is 1000 for "83", 100 for any other non-empty code and 0 for an empty one.
	 */
	int precisionType = 2;
	int volumeUnit;
	int precisionValue;
	/**
	 * Whole part of the available quantity from the last 12125 reply, so "1500.00" is stored as
	 * 1500.
	 */
	private int availableShares;
	/**
	 * Holder account rows from TradeSession. Column 0 is matched against holder codes and labelled
	 * through accountTypeName, and column 1 is shown next to it. accountIndex picks the row used
	 * for the quantity query and for sendOrder.
	 */
	String[][] accounts;
	protected int accountIndex;
	protected String titleText;
	private int buttonWidth;
	/**
	 * When another panel's row click opens this panel, it stores the clicked record here and sets
	 * the flag. The next list reply then copies the seat, price, order number and code into the
	 * form and clears the flag.
	 */
	private boolean selectionPending = false;
	private OrderRecord selectedOrder;
	/**
	 * Holds the market code from the last quote reply. The packet reply handler passes it through
	 * TradeSession.marketCode to decide whether to query the maximum quantity.
	 */
	private String holderCode;
	private int contentWidth;
	/**
	 * Time of the last packet reply. Zero means refreshView will not resend the batch until
	 * another packet reply arrives. buildViews and clearActivityTime reset it.
	 */
	long lastActivityTime;
	/**
	 * Last packet batch built, either by buildRequests, which also sends it, or by the follow-up
	 * branch in applyPacket.
	 */
	private Request request;
	private String[] listItems;
	private String[][] listData;
	private int[][] listColors;
	/**
	 * Value read from the 2957 block. It is passed to the chart and written back into the 2957
	 * packet of the follow-up batch in applyPacket.
	 */
	private int auxValue;
	/**
	 * Eight values from the 2939 block. Index 0 is the type, 1 the decimals, 3 and 7 candidates
	 * for the chart base price, and 6 the base of the rate in slot 3. applyPacket reads it again
	 * in later blocks, so the 2939 block must have been applied before those blocks arrive.
	 */
	private int[] stockData;
	private QueryResult queryResult;
	Future scheduledTask;
	private LinearLayout bargainPanel;
	private LinearLayout menuPanel;
	private LinearLayout leftPanel;
	private LinearLayout searchPanel;
	private RelativeLayout leftLayout;
	private TextView seatLabel;
	private TextView otherAccountLabel;
	private TextView orderLabel;
	private TextView maxLabel;
	private TextView dealNumLabel;
	private ImageButton priceMinusButton;
	ImageButton priceAddButton;
	private ImageButton numMinusButton;
	ImageButton numAddButton;
	private EditText seatInput;
	private EditText otherAccountInput;
	EditText orderInput;
	private TextWatcher orderWatcher;
	Button marketButton;
	Button capitalButton;
	DepthGrid depthGrid;
	private ScrollView gridScroll;
	private LinearLayout containerPanel;
	private EntrustPanel entrustPanel;
	private ResultTable resultTable;
	private Button dealButton;
	private Spinner accountSpinner;
	EditText codeInput;
	TextView nameLabel;
	PriceEditText priceInput;
	TextView maxValue;
	EditText quantityInput;
	EditText searchInput;
	private Button searchButton;
	/**
	 * Created in buildViews for every id except 355. For 355 they are set to null, which turns
	 * scheduleRefresh and schedulePoll into no-ops.
	 */
	Runnable refreshTask;
	Runnable pollTask;

	/**
	 * Set on row clicks in MODE_SEATS, so that a click copies the row's code into the form and
	 * paging goes back to the position list instead of the code query.
	 */
	boolean fromList;

	/**
	 * Passes the menu id straight into operationType and sets the shared depth grid bounds to a
	 * fifth of the screen width and five quarters of the row-height resource, so a 40 px row gives
	 * 50. It fills the order codes before buildViews runs.
	 */
	public BargainLayout(LinearLayout root, TradeBaseActivity container,
			int menuId)
	{
		super(root, container);
		operationType = menuId;
		int rowHeight = AlertDialogUtils.getDimenPixels(activity,
				R.dimen.minuteScreenFiveLevelHeight);
		AlertDialogUtils.getDimenPixels(activity,
				R.dimen.minuteScreenFiveLevelWidth);
		AppConfig.depthGridBounds = new Bounds(0, 0, AppConfig.screenWidth / 5, rowHeight * 5 / 4);
		initOrderCodes();
	}

	/**
	 * Sets the table's top offset to the content top plus the title height, plus the height of
	 * whatever sits above the table in each mode. In MODE_FULL, the flag (callers pass the
	 * landscape state) leaves out the form height because the table sits beside the form. When the
	 * flag is off, the table sits below the form and the form height is added. MODE_BOARD also
	 * adds the menu panel height plus its 10 px margin, and the query mode adds only the search
	 * panel height.
	 */
	private void updateListHeight(int mode, boolean isQueryMode)
	{
		if (mode == MODE_FULL)
		{
			if (isQueryMode)
			{
				resultTable.setTopOffset(AppConfig.contentTop
						+ activity.getHeaderBar().getTitleHeight());
			}
			else
			{
				resultTable.setTopOffset(AppConfig.contentTop
						+ activity.getHeaderBar().getTitleHeight()
						+ getLeftHeight());
			}
		}
		else if (mode == MODE_BOARD)
		{
			resultTable.setTopOffset(AppConfig.contentTop
					+ activity.getHeaderBar().getTitleHeight()
					+ getLeftHeight()
					+ menuPanel.getHeight() + 10);
		}
		else if (mode == MODE_SEATS)
		{
			resultTable.setTopOffset(AppConfig.contentTop
					+ activity.getHeaderBar().getTitleHeight()
					+ getLeftHeight());
		}
		else
		{
			resultTable.setTopOffset(AppConfig.contentTop
					+ activity.getHeaderBar().getTitleHeight()
					+ searchPanel.getHeight());
		}
	}


	/**
	 * Reads each block of a packet reply by id, in a fixed order. The 2939 block comes first
	 * because it sets stockData, bargainType and decimals, which the 2942, 2940 and 2204 blocks
	 * depend on.
	 */
	private void applyPacket(Response response)
	{
		byte[] data = response.getData(2939);
		if (data != null)
		{
			// An empty 2939 block ends the whole method, so no other block of this reply is
			// applied.
			if (data.length == 0)
			{
				return;
			}
			PacketReader reader = new PacketReader(data);
			String returnCode = reader.readString();
			String returnName = reader.readString();
			stockData = new int[8];
			stockData[0] = reader.readByte();
			stockData[1] = reader.readByte();
			stockData[2] = reader.readShort();
			stockData[3] = reader.readInt();
			stockData[4] = reader.readInt();
			stockData[5] = reader.readInt();
			stockData[6] = reader.readInt();
			stockData[7] = reader.readInt();
			entrustPanel.setStockInfo(stockData);
			// Replies for another stock are dropped once the stock info has reached the chart. A
			// returned code that only ends with the current code also counts as a match, and is
			// then copied into AppConfig.stockCode together with the returned name.
			if (!AppConfig.stockCode.equals(returnCode)
					&& !returnCode.endsWith(AppConfig.stockCode))
			{
				return;
			}
			else
			{
				if (!returnCode.equals(AppConfig.stockCode)
						|| !returnName.equals(AppConfig.stockName))
				{
					AppConfig.stockCode = returnCode;
					AppConfig.stockName = returnName;
				}
			}
			bargainType = stockData[0];
			entrustPanel.setStockType(bargainType);
			// Types 7, 8 and 17 switch the chart to display mode 5 on layout type 1 and to mode 4
			// on layout type 0, unless it is already in that mode. Every other type resets it to
			// mode 0.
			if (bargainType == 7 || bargainType == 8 || bargainType == 17)
			{
				if (entrustPanel.getDisplayMode() != 5 && activity.getLayoutType() == 1)
				{
					entrustPanel.setDisplayMode(5);
				}
				else if (entrustPanel.getDisplayMode() != 4 && activity.getLayoutType() == 0)
				{
					entrustPanel.setDisplayMode(4);
				}
			}
			else
			{
				entrustPanel.setDisplayMode(0);
			}
			decimals = stockData[1];

		}
		data = response.getData(2957);
		if (data != null && data.length > 0)
		{
			PacketReader reader = new PacketReader(data);
			auxValue = reader.readInt();
			entrustPanel.setAuxValue(auxValue);
		}
		// For types 7, 8 and 17, the base price is stockData[7], or stockData[3] when stockData[7]
		// is zero. Every other type always uses stockData[3].
		data = response.getData(2942);
		if (data != null)
		{
			if (bargainType == 7 || bargainType == 8 || bargainType == 17)
			{
				if (stockData[7] == 0)
				{
					entrustPanel.setBasePrice(stockData[3]);
				}
				else
				{
					entrustPanel.setBasePrice(stockData[7]);
				}
			}
			else
			{
				entrustPanel.setBasePrice(stockData[3]);
			}
			entrustPanel.getPosition();
			entrustPanel.setMinuteData(data, (byte) decimals);
			// Loading is finished in both branches. When the chart still holds fewer than
			// maxDataCount points, the stock is not an "HK" code and exchangeType is 0 or 1, a
			// ten-packet follow-up is built. It carries the chart's current position and auxValue
			// and is kept in request.
			if (entrustPanel.getDataCount() >= entrustPanel.maxDataCount
					|| AppConfig.stockCode.startsWith("HK"))
			{
				AppContext.getInstance().getNetwork().finishLoading();
			}
			else
			{
				AppContext.getInstance().getNetwork().finishLoading();
				if (exchangeType == 1 || exchangeType == 0)
				{
					OutgoingPacket[] outgoingPackets = new OutgoingPacket[10];
					outgoingPackets[0] = new OutgoingPacket(2939);
					outgoingPackets[0].writeString(AppConfig.stockCode);
					outgoingPackets[1] = new OutgoingPacket(2940);
					outgoingPackets[1].writeString(AppConfig.stockCode);
					outgoingPackets[2] = new OutgoingPacket(2942);
					outgoingPackets[2].writeString(AppConfig.stockCode);
					outgoingPackets[2].writeShort(entrustPanel.getPosition());
					outgoingPackets[3] = new OutgoingPacket(2204);
					outgoingPackets[3].writeString(AppConfig.stockCode);
					outgoingPackets[4] = new OutgoingPacket(2206);
					outgoingPackets[4].writeString(AppConfig.stockCode);
					outgoingPackets[5] = new OutgoingPacket(2941);
					outgoingPackets[5].writeString(AppConfig.stockCode);
					outgoingPackets[5].writeInt(0);
					outgoingPackets[5].writeShort(30);
					outgoingPackets[6] = new OutgoingPacket(2915);
					outgoingPackets[6].writeString(AppConfig.stockCode);
					outgoingPackets[7] = new OutgoingPacket(2917);
					outgoingPackets[7].writeString(AppConfig.stockCode);
					outgoingPackets[7].writeInt(0);
					outgoingPackets[8] = new OutgoingPacket(2923);
					outgoingPackets[8].writeString(AppConfig.stockCode);
					outgoingPackets[8].writeInt(entrustPanel.getPosition());
					outgoingPackets[9] = new OutgoingPacket(2957);
					outgoingPackets[9].writeString(AppConfig.stockCode);
					outgoingPackets[9].writeInt(auxValue);

					request = new Request(outgoingPackets,
							activity.getScreenId());
				}
			}
		}
		// These types stop here, so the 2940 and 2204 blocks are not read for them.
		if (bargainType == 0 || bargainType == 7 || bargainType == 8
				|| bargainType == 17)
		{
			return;
		}
		int decimalPlaces2 = decimals;
		data = response.getData(2940);
		if (data != null)
		{
			String[] strValues = new String[14];
			for (int i = 0; i < strValues.length; i++)
			{
				strValues[i] = "";
			}
			int[] colorValues = new int[14];
			PacketReader reader = new PacketReader(data);
			int dataType = reader.readByte();
			int latestPrice = reader.readInt();
			int openPrice = reader.readInt();
			int highPrice = reader.readInt();
			int lowPrice = reader.readInt();
			int totalVolume = reader.readInt();
			long totalAmount = PriceFormatter.decodeAmount(reader.readInt());
			int innerVolume = reader.readInt();
			int currentVolume = reader.readInt();
			reader.readInt();
			// Data type 1 carries three extra ints after the current volume, and these are read
			// past to keep the reader aligned.
			if (dataType == 1)
			{
				reader.readInt();
				reader.readInt();
				reader.readInt();
			}
			int turnoverRate = reader.readShort();
			// Each level is a pair of ints that is read and dropped so the reader stays aligned.
			int levelCount = reader.readShort();
			// 跳过分价数据
			for (int i = 0; i < levelCount; i++)
			{
				reader.readInt();
				reader.readInt();
			}
			int opened = stockData[3];
			int previousClose = stockData[6];
			String openStr = PriceFormatter.formatPrice(openPrice,
					decimalPlaces2);
			int openColor = PriceFormatter.getColor(openPrice, opened);
			strValues[0] = PriceFormatter.formatPrice(latestPrice,
					decimalPlaces2);
			colorValues[0] = PriceFormatter.getColor(latestPrice, opened);
			// The average is the amount scaled by 10000, or by 100000 above 2 decimals, divided by
			// volume. For example, amount 50 and volume 200 at 2 decimals gives 10000*50/200 =
			// 2500. Zero volume leaves it at 0.
			long avgPrice = 0L;
			if (totalVolume > 0 && decimalPlaces2 <= 2)
			{
				avgPrice = 10000L * totalAmount / totalVolume;
			}
			else if (totalVolume > 0 && decimalPlaces2 > 2)
			{
				avgPrice = 100000L * totalAmount / totalVolume;
			}
			strValues[1] = PriceFormatter.formatPrice((int) avgPrice,
					decimalPlaces2);
			colorValues[1] = PriceFormatter.getColor((int) avgPrice, opened);
			strValues[2] = PriceFormatter.formatChange(latestPrice, opened,
					decimalPlaces2);
			colorValues[2] = PriceFormatter.getColor(latestPrice, opened);
			// Slot 3 is the rate of volume plus stockData[6] against stockData[6]. Any leading "+"
			// is dropped and the value is shown in yellow.
			strValues[3] = PriceFormatter.formatRate(
					totalVolume + previousClose, previousClose);
			if (strValues[3].startsWith("+"))
			{
				strValues[3] = strValues[3].substring(1);
			}
			colorValues[3] = Color.YELLOW;
			strValues[4] = PriceFormatter.formatRate(latestPrice, opened);
			colorValues[4] = PriceFormatter.getColor(latestPrice, opened);
			strValues[5] = openStr;
			colorValues[5] = openColor;
			strValues[6] = PriceFormatter.formatVolume(totalVolume);
			colorValues[6] = -11337729;
			strValues[7] = PriceFormatter.formatPrice(highPrice,
					decimalPlaces2);
			colorValues[7] = PriceFormatter.getColor(highPrice, opened);
			strValues[8] = PriceFormatter.formatVolume(currentVolume);
			colorValues[8] = -11337729;
			strValues[9] = PriceFormatter.formatPrice(lowPrice,
					decimalPlaces2);
			colorValues[9] = PriceFormatter.getColor(lowPrice, opened);
			// The amount is scaled by 10000 again before formatting, as in the average price
			// above.
			strValues[10] = AmountFormatter.format(10000L * totalAmount);
			colorValues[10] = Color.YELLOW;
			strValues[11] = PriceFormatter.formatPrice(turnoverRate, 2);
			colorValues[11] = Color.YELLOW;
			strValues[12] = PriceFormatter.formatVolume(innerVolume);
			colorValues[12] = Color.GREEN;
			strValues[13] = PriceFormatter.formatVolume(totalVolume
					- innerVolume);
			colorValues[13] = Color.RED;

			String[] commonInfoDetail = new String[3];
			int[] infoColor = new int[3];
			commonInfoDetail[0] = strValues[0];
			infoColor[0] = colorValues[0];
			commonInfoDetail[1] = strValues[3];
			infoColor[1] = colorValues[3];
			commonInfoDetail[2] = strValues[4];

			// Of the fourteen formatted values, the chart receives only slots 10 to 12, the open
			// price, the high and low, and the raw volume.
			entrustPanel.setHighLow(highPrice, lowPrice);
			entrustPanel.setInfoTexts(strValues[10],
					strValues[11], openStr,
					strValues[12]);
			entrustPanel.setInfoColors(colorValues[10],
					colorValues[11], openColor, colorValues[12]);
			entrustPanel.setVolume(totalVolume);
		}
		// Reads count price/volume pairs. The detail array is sized for at least ten pairs, so
		// indexes up to 19 exist even when fewer pairs arrive. Pairs 0 to 4 are copied into
		// itemList slots 10 to 19, and pairs 5 to 9 into dataList slots 0 to 9, with their
		// colours.
		data = response.getData(2204);
		if (data != null)
		{
			String[] dataList = new String[20];
			String[] itemList = new String[20];
			int[] color = new int[10];
			int[] colorList = new int[10];
			PacketReader reader = new PacketReader(data);
			int opened = reader.readInt();
			int count = reader.readShort();
			String[] detail = new String[Math.max(count, 10) * 2];
			for (int i = 0; i < detail.length; i++)
			{
				detail[i] = "";
			}
			int[] sellColor = new int[Math.max(count, 10)];

			for (int i = 0; i < count; i++)
			{
				int price = reader.readInt();
				detail[i * 2] = PriceFormatter.formatPrice(
						price, decimalPlaces2);
				detail[i * 2 + 1] = PriceFormatter.formatVolume(reader.readInt());
				sellColor[i] = PriceFormatter.getColor(price, opened);
			}
			for (int i = 0; i < 5; i++)
			{
				itemList[i * 2 + 10] = detail[i * 2];
				itemList[i * 2 + 1 + 10] = detail[i * 2 + 1];
				dataList[i * 2] = detail[i * 2 + 10];
				dataList[i * 2 + 1] = detail[i * 2 + 1 + 10];
				colorList[i + 5] = sellColor[i];
				color[i] = sellColor[i + 5];
			}
		}
	}

	/**
	 * Treats null, "--", an empty string, "0.000" and "0.00" as no price. The quote handler uses
	 * it both to decide whether to fill the price and to step through its fallbacks.
	 */
	private static boolean isEmptyValue(String price)
	{
		return price == null || price.equals("--") || "".equals(price)
				|| "0.000".equals(price) || "0.00".equals(price);
	}

	/**
	 * Returns the dialog title for ids 295 to 302 and "---" for any other id.
	 */
	private static String getOrderTypeName(int orderType)
	{

		String title = "---";
		switch (orderType)
		{
			case 295:
				title = "限价买入";
				break;
			case 296:
				title = "限价卖出";
				break;
			case 297:
				title = "定价买入";
				break;
			case 298:
				title = "定价卖出";
				break;
			case 299:
				title = "成交确认买入";
				break;
			case 300:
				title = "成交确认卖出";
				break;
			case 301:
				title = "互报成交确认买入";
				break;
			case 302:
				title = "互报成交确认卖出";
				break;
		}
		return title;
	}

	/**
	 * Returns at once when there are no accounts or the current row already has this code.
	 * Otherwise it selects the first row whose column 0 matches, and leaves the selection as it is
	 * when none does.
	 */
	private void selectAccount(String stockholderCode)
	{
		if (accounts == null || accounts.length <= 0
				|| stockholderCode.equals(accounts[accountIndex][0]))
			return;
		for (int i = 0; i < accounts.length; i++)
		{
			if (stockholderCode.equals(accounts[i][0]))
			{
				accountSpinner.setSelection(i);
				accountIndex = i;
				return;
			}
		}
	}

	/**
	 * Id 299 sends action type "90" and id 300 sends "89", both with an empty action code. Every
	 * other id sends the date argument as the action code with an empty type. Paging comes from
	 * pageNumber and pageSize, so callers set those first.
	 */
	final void requestQuery(String type, String date)
	{
		String actionCode = "";
		String actionType = "";
		if (operationType == 299)
		{
			actionType = "90";
		}
		else if (operationType == 300)
		{
			actionType = "89";
		}
		else
		{
			actionCode = date;
		}
		activity.getTradeRequests().queryCashFlow(type, actionCode, actionType,
				pageNumber, pageSize);
	}

	/**
	 * The order-number row and the seat row are shown or hidden together. For ids 299 and 300,
	 * buildViews hides the seat row again right after this call.
	 */
	private void setSeatRowVisible(boolean on)
	{
		if (on)
		{
			orderLabel.setVisibility(View.VISIBLE);
			orderInput.setVisibility(View.VISIBLE);
			seatLabel.setVisibility(View.VISIBLE);
			seatInput.setVisibility(View.VISIBLE);
		}
		else
		{
			orderLabel.setVisibility(View.GONE);
			orderInput.setVisibility(View.GONE);
			seatLabel.setVisibility(View.GONE);
			seatInput.setVisibility(View.GONE);
		}
	}

	/**
	 * Both codes are cleared first, so an id outside 295 to 302 leaves them empty. Within the
	 * range, each id n gives orderCode n-214 and orderSubCode n-251, for example 295 gives "81"
	 * and "44".
	 */
	private void initOrderCodes()
	{
		orderCode = "";
		orderSubCode = "";

		if (operationType == 295)
		{
			orderCode = "81";
			orderSubCode = "44";
		}
		else if (operationType == 296)
		{
			orderCode = "82";
			orderSubCode = "45";
		}
		else if (operationType == 297)
		{
			orderCode = "83";
			orderSubCode = "46";
		}
		else if (operationType == 298)
		{
			orderCode = "84";
			orderSubCode = "47";
		}
		else if (operationType == 299)
		{
			orderCode = "85";
			orderSubCode = "48";
		}
		else if (operationType == 300)
		{
			orderCode = "86";
			orderSubCode = "49";
		}
		else if (operationType == 301)
		{
			orderCode = "87";
			orderSubCode = "50";
		}
		else if (operationType == 302)
		{
			orderCode = "88";
			orderSubCode = "51";
		}
	}

	/**
	 * Builds and queues one packet batch for AppConfig.stockCode. exchangeType 0 or 1 gets eleven
	 * packets, a value above 1 other than 6 gets four, and 6 or a negative value gets seven. The
	 * position argument goes only into the 2942 packet, and every other offset is written as 0.
	 */
	private void buildRequests(int position)
	{
		OutgoingPacket[] requests;
		if (exchangeType == 1 || exchangeType == 0)
		{
			requests = new OutgoingPacket[11];
			requests[0] = new OutgoingPacket(2939);
			requests[0].writeString(AppConfig.stockCode);
			requests[1] = new OutgoingPacket(2940);
			requests[1].writeString(AppConfig.stockCode);
			requests[2] = new OutgoingPacket(2942);
			requests[2].writeString(AppConfig.stockCode);
			requests[2].writeShort(position);
			requests[3] = new OutgoingPacket(2204);
			requests[3].writeString(AppConfig.stockCode);
			requests[4] = new OutgoingPacket(2206);
			requests[4].writeString(AppConfig.stockCode);
			requests[5] = new OutgoingPacket(2941);
			requests[5].writeString(AppConfig.stockCode);
			requests[5].writeInt(0);
			requests[5].writeShort(30);
			requests[6] = new OutgoingPacket(2915);
			requests[6].writeString(AppConfig.stockCode);
			requests[7] = new OutgoingPacket(2917);
			requests[7].writeString(AppConfig.stockCode);
			requests[7].writeInt(0);
			requests[8] = new OutgoingPacket(2923);
			requests[8].writeString(AppConfig.stockCode);
			requests[8].writeInt(0);
			requests[9] = new OutgoingPacket(2957);
			requests[9].writeString(AppConfig.stockCode);
			requests[9].writeInt(0);
			requests[10] = new OutgoingPacket(2931);
			requests[10].writeString(AppConfig.stockCode);
			requests[10].writeShort(0);
			requests[10].writeShort(20);
		}
		else if (exchangeType > 1 && exchangeType != 6)
		{
			requests = new OutgoingPacket[4];
			requests[0] = new OutgoingPacket(2942);
			requests[0].writeString(AppConfig.stockCode);
			requests[0].writeShort(position);
			requests[1] = new OutgoingPacket(2939);
			requests[1].writeString(AppConfig.stockCode);
			requests[2] = new OutgoingPacket(2940);
			requests[2].writeString(AppConfig.stockCode);
			requests[3] = new OutgoingPacket(2957);
			requests[3].writeString(AppConfig.stockCode);
			requests[3].writeInt(0);
		}
		else
		{
			requests = new OutgoingPacket[7];
			requests[0] = new OutgoingPacket(2939);
			requests[0].writeString(AppConfig.stockCode);
			requests[1] = new OutgoingPacket(2940);
			requests[1].writeString(AppConfig.stockCode);
			requests[2] = new OutgoingPacket(2942);
			requests[2].writeString(AppConfig.stockCode);
			requests[2].writeShort(position);
			requests[3] = new OutgoingPacket(2204);
			requests[3].writeString(AppConfig.stockCode);
			requests[4] = new OutgoingPacket(2206);
			requests[4].writeString(AppConfig.stockCode);
			requests[5] = new OutgoingPacket(2941);
			requests[5].writeString(AppConfig.stockCode);
			requests[5].writeInt(0);
			requests[5].writeShort(30);
			requests[6] = new OutgoingPacket(2957);
			requests[6].writeString(AppConfig.stockCode);
			requests[6].writeInt(0);
		}

		request = new Request(requests,
				activity.getScreenId());
		AppContext.getInstance().getNetwork().sendQueuedRequest(request, false);
	}

	private void setOtherAccountVisible(boolean hasOtherAccount)
	{
		if (hasOtherAccount)
		{
			otherAccountLabel.setVisibility(View.VISIBLE);
			otherAccountInput.setVisibility(View.VISIBLE);
		}
		else
		{
			otherAccountLabel.setVisibility(View.GONE);
			otherAccountInput.setVisibility(View.GONE);
		}
	}

	/**
	 * Usable height is the screen height minus the header, title, bottom bar, form height and 5
	 * px, and MODE_BOARD also takes away the menu height and 10. Width is the screen width minus
	 * the tree menu when a TradeMainMenuFrame shows it. The bounds objects in AppConfig are
	 * changed in place.
	 */
	private void layoutPanels(boolean layoutChildren)
	{
		int height = AppConfig.screenHeight - AppConfig.header.getHeight()
				- activity.getHeaderBar().getTitleHeight()
				- activity.getHeaderBar().getBottomHeight() - getLeftHeight() - 5;
		if (layoutMode == MODE_BOARD)
		{
			height = height - menuPanel.getHeight() - 10;
		}
		int listWidth = AppConfig.screenWidth;
		if (activity instanceof TradeMainMenuFrame)
		{
			TradeMainMenuFrame frame = (TradeMainMenuFrame) activity;
			if (frame.isTreeMenuVisible())
			{
				listWidth = AppConfig.screenWidth - AlertDialogUtils.getDimenPixels(activity,
						R.dimen.tree_menu_width);
			}
		}
		contentWidth = listWidth;
		LayoutParams pLayout = (LayoutParams) leftLayout.getLayoutParams();
		// In landscape, the form takes a third of the width and the depth grid a fifth minus 20.
		// The chart takes what is left after the grid, minus 30. In MODE_FULL the table sits
		// beside the form at form height, and in other modes it gets the full width and height.
		if (AlertDialogUtils.isLandscape(activity))
		{
			pLayout.width = listWidth / 3;
			leftLayout.setLayoutParams(pLayout);

			Bounds bounds = depthGrid.getBounds();
			bounds.setWidth(listWidth / 5 - 20);
			bounds.setHeight(getLeftHeight() - 5);
			depthGrid.setBounds(bounds, FrameLayout.class);
			buttonWidth = numAddButton.getMeasuredWidth();
			gridScroll.setPadding(buttonWidth, 0, buttonWidth, 0);
			AppConfig.wideEntrustBounds
					.setWidth(listWidth
							- depthGrid.getGridWidth()
							- 30);
			AppConfig.wideEntrustBounds.setHeight(height);
			entrustPanel.setBounds(AppConfig.wideEntrustBounds, LinearLayout.class);

			Bounds bounds2 = resultTable.getBounds();
			if (layoutMode == MODE_FULL)
			{
				bounds2.setWidth(contentWidth
						- pLayout.width
						- gridScroll.getWidth());
				bounds2.setHeight(getLeftHeight());
			}
			else
			{
				bounds2.setWidth(contentWidth);
				bounds2.setHeight(height);
			}
			resultTable.setBounds(bounds2, LinearLayout.class);

			// Both panels are emptied before views are re-added, so that no view is added while it
			// still has a parent, which Android rejects. This happens only when layoutChildren is
			// false, which onResize passes when recreate is false.
			if (!layoutChildren && layoutMode == MODE_FULL)
			{
				leftPanel.removeAllViews();
				containerPanel.removeAllViews();
				containerPanel.addView(gridScroll);
				containerPanel.addView(resultTable);
				leftPanel.addView(entrustPanel);
			}
		}
		else
		{
			// In portrait, the form takes half the width and the grid four fifths of the column
			// resource. In MODE_FULL the table gets a third of the height and the chart the
			// remaining two thirds, so a height of 900 gives 300 and 600.
			AlertDialogUtils.getDimenPixels(activity,
					R.dimen.minuteScreenFiveLevelHeight);
			int columnWidth = AlertDialogUtils.getDimenPixels(activity,
					R.dimen.minuteScreenFiveLevelWidth);

			Bounds bounds = depthGrid.getBounds();
			bounds.setWidth(columnWidth * 4 / 5);
			bounds.setHeight(getLeftHeight() - 5);
			depthGrid.setBounds(bounds, FrameLayout.class);

			pLayout.width = listWidth / 2;
			leftLayout.setLayoutParams(pLayout);

			buttonWidth = numAddButton.getMeasuredWidth();
			gridScroll.setPadding(buttonWidth, 0, buttonWidth, 0);

			Bounds bounds2 = resultTable.getBounds();
			if (layoutMode == MODE_FULL)
			{
				bounds2.setWidth(contentWidth);
				bounds2.setHeight(height / 3);
			}
			else
			{
				bounds2.setWidth(contentWidth);
				bounds2.setHeight(height);
			}
			resultTable.setBounds(bounds2, LinearLayout.class);

			AppConfig.narrowEntrustBounds.setWidth(listWidth);
			AppConfig.narrowEntrustBounds.setHeight(height * 2 / 3);
			entrustPanel.setBounds(AppConfig.narrowEntrustBounds, LinearLayout.class);
			if (!layoutChildren && layoutMode == MODE_FULL)
			{
				containerPanel.removeAllViews();
				leftPanel.removeAllViews();
				containerPanel.addView(gridScroll);
				leftPanel.addView(resultTable);
				leftPanel.addView(entrustPanel);
			}
		}

		layoutSearchPanel();
	}

	/**
	 * Starts paging again from row 0 with VISIBLE_COUNT rows and drops the cached rows and
	 * colours. The next list reply therefore replaces the table instead of merging into it.
	 */
	final void resetQuery()
	{
		lastPageNumber = 0;
		pageNumber = 0;
		pageSize = VISIBLE_COUNT;
		resultTable.clearRows();
		resultTable.resetPosition();
		resultTable.setTotalCount(0);
		resultTable.invalidate();
		listData = null;
		listColors = null;
	}

	/**
	 * Queries only once the code has all six characters. The order number is passed as the date
	 * argument, which requestQuery uses as the action code for ids other than 299 and 300.
	 */
	final void queryByCode()
	{
		String p1 = codeInput.getText().toString();
		String p2 = orderInput.getText().toString();
		if (p1.length() == 6)
		{
			requestQuery(p1, p2);
		}
	}

	final void requestPageData()
	{
		activity.getTradeRequests().queryPosition(pageNumber, pageSize,
				activity.getScreenId());
	}

	/**
	 * Id 355 hides the entry form, so its height counts as 0 in every offset and size worked out
	 * from it.
	 */
	private int getLeftHeight()
	{
		if (operationType == 355)
		{
			return 0;
		}
		return leftLayout.getMeasuredHeight();
	}

	/**
	 * The search panel is a third of the screen wide in landscape and half in portrait, with a 10
	 * px left margin.
	 */
	private void layoutSearchPanel()
	{
		int scale = 2;
		if (AlertDialogUtils.isLandscape(activity))
		{
			scale = 3;
		}
		LayoutParams lp = new LayoutParams(AppConfig.screenWidth / scale,
				LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		searchPanel.setLayoutParams(lp);
	}

	/**
	 * Leaves codeInput alone, because callers clear or set it themselves. The order number is
	 * cleared only when it has text, so OrderWatcher is not triggered for a field that is already
	 * empty. The chart goes back to 241 points.
	 */
	final void clearInputs()
	{
		priceInput.setText("");
		maxValue.setText("");
		quantityInput.setText("");
		nameLabel.setText("");
		seatInput.setText("");
		if (!TextUtils.isEmpty(orderInput.getText().toString()))
		{
			orderInput.setText("");
		}
		searchInput.setText("");
		otherAccountInput.setText("");
		depthGrid.clear();
		depthGrid.invalidate();
		entrustPanel.setPointCount(241);
		entrustPanel.clearData();
	}

	// 重置每页显示数量
	private void resetPageSize()
	{
		// pageTurning calls this before working out a backward start, so the step back uses the
		// size for the current layout type.
		if (activity.getLayoutType() == 0)
		{
			pageSize = LINE_COUNT;
		}
		else
		{
			pageSize = 25;
		}
	}

	/**
	 * Setting the time to zero stops refreshView from resending the batch until the next packet
	 * reply sets it again.
	 */
	static void clearActivityTime(BargainLayout layout)
	{
		layout.lastActivityTime = 0L;
	}

	/**
	 * Removing the task before posting it again keeps at most one run pending, REFRESH_TIME after
	 * the last call. With a null task, as for id 355, nothing happens.
	 */
	static void scheduleRefresh(BargainLayout layout)
	{
		if (layout.refreshTask != null)
		{
			layout.activity.getHandler().removeCallbacks(layout.refreshTask);
			layout.activity.getHandler().postDelayed(layout.refreshTask, REFRESH_TIME);
		}
	}

	/** A panel that leaves, or that the frame replaces, drops its queued refresh and poll. */
	@Override public final void onHide()
	{
		activity.getHandler().removeCallbacks(refreshTask);
		activity.getHandler().removeCallbacks(pollTask);
	}

	/**
	 * Same debounce as scheduleRefresh, for the maximum-quantity poll that priceChanged starts.
	 */
	static void schedulePoll(BargainLayout layout)
	{
		if (layout.pollTask != null)
		{
			layout.activity.getHandler().removeCallbacks(layout.pollTask);
			layout.activity.getHandler().postDelayed(layout.pollTask, REFRESH_TIME);
		}
	}

	/**
	 * Inflates and wires every view first, then picks the layout mode from operationType and
	 * rebuilds the container for that mode. It then sets visibility, labels and sizes, clears the
	 * form and query state, and replaces the refresh runnables.
	 */
	@Override public final void buildViews()
	{
		container.removeAllViews();
		LayoutParams p;
		bargainPanel = (LinearLayout) inflater.inflate(
				R.layout.transaction_three_bargain,
				null);
		// Orientation 0 makes the form a third of the screen width, and any other orientation
		// makes it half. The same params object later gives the menu panel its 10 px top margin.
		if (AlertDialogUtils.getOrientation((Activity) activity) == 0)
		{
			p = new LayoutParams(AppConfig.screenWidth / 3,
					LayoutParams.WRAP_CONTENT);
		}
		else
		{
			p = new LayoutParams(AppConfig.screenWidth / 2,
					LayoutParams.WRAP_CONTENT);
		}
		leftLayout = (RelativeLayout) bargainPanel
				.findViewById(R.id.bargain_left_layout);
		leftLayout.setLayoutParams(p);
		accountSpinner = (Spinner) bargainPanel
				.findViewById(R.id.spinner_stockholder_accounts);
		accountSpinner.setOnItemSelectedListener(new PanelSpinnerListener(this));

		codeInput = (EditText) bargainPanel
				.findViewById(R.id.entrust_et_stkcode);
		nameLabel = (TextView) bargainPanel
				.findViewById(R.id.entrust_tv_stkname);
		priceInput = (PriceEditText) bargainPanel
				.findViewById(R.id.entrust_et_price);
		maxLabel = (TextView) bargainPanel
				.findViewById(R.id.entrust_tv_maxnum);
		maxValue = (TextView) bargainPanel
				.findViewById(R.id.entrust_tv_maxnum_value);
		dealNumLabel = (TextView) bargainPanel
				.findViewById(R.id.entrust_tv_dealnum);
		quantityInput = (EditText) bargainPanel
				.findViewById(R.id.entrust_et_dealnum);
		dealButton = (Button) bargainPanel
				.findViewById(R.id.entrust_btn_deal);
		seatLabel = (TextView) bargainPanel.findViewById(R.id.entrust_tv_seat);
		seatInput = (EditText) bargainPanel
				.findViewById(R.id.entrust_et_seat);
		otherAccountLabel = (TextView) bargainPanel
				.findViewById(R.id.entrust_tv_other_account);
		otherAccountInput = (EditText) bargainPanel
				.findViewById(R.id.entrust_et_other_account);
		orderLabel = (TextView) bargainPanel
				.findViewById(R.id.entrust_tv_order);
		orderInput = (EditText) bargainPanel
				.findViewById(R.id.entrust_et_order);
		priceMinusButton = (ImageButton) bargainPanel
				.findViewById(R.id.btn_price_minus);
		priceAddButton = (ImageButton) bargainPanel
				.findViewById(R.id.btn_price_add);
		numMinusButton = (ImageButton) bargainPanel.findViewById(R.id.btn_num_minus);
		numAddButton = (ImageButton) bargainPanel.findViewById(R.id.btn_num_add);
		containerPanel = (LinearLayout) bargainPanel
				.findViewById(R.id.frame_container_bargain);
		depthGrid = new DepthGrid(activity);
		depthGrid.setBounds(AppConfig.depthGridBounds, LinearLayout.class);
		// The depth grid keeps a reference to the price input.
		depthGrid.setPriceInput(priceInput);
		gridScroll = new ScrollView(activity);
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
				-2, -2);
		gridScroll.addView(depthGrid, lParams);
		gridScroll.setOnTouchListener(new GridTouchListener(this));

		containerPanel.addView(gridScroll);
		resultTable = new ResultTable(activity);
		// Three empty headers stand in until a list reply supplies real headers.
		resultTable.setHeaders(new String[] { "", "", "" });
		resultTable.setShowRowIndex(false);
		if (AlertDialogUtils.isLandscape(activity))
		{
			containerPanel.addView(resultTable);
		}

		LayoutParams p2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		container.addView(bargainPanel, p2);

		menuPanel = (LinearLayout) inflater.inflate(
				R.layout.three_bargain_menu_layout, null);
		p.topMargin = 10;
		menuPanel.setLayoutParams(p);
		marketButton = (Button) menuPanel.findViewById(R.id.btn_market);
		capitalButton = (Button) menuPanel.findViewById(R.id.btn_capital);
		marketButton.setOnClickListener(new MenuClickListener(this));
		capitalButton.setOnClickListener(new MenuClickListener(this));
		container.addView(menuPanel);

		searchPanel = (LinearLayout) inflater.inflate(
				R.layout.three_bargain_search_layout, null);
		searchInput = (EditText) searchPanel
				.findViewById(R.id.search_et);
		searchButton = (Button) searchPanel
				.findViewById(R.id.search_btn);
		layoutSearchPanel();
		container.addView(searchPanel);
		// With no accounts the spinner shows one empty entry. Otherwise each entry is the type
		// name of column 0 followed by column 1.
		String[] accountNames = new String[] { "" };
		accounts = TradeSession.getHolderAccounts();
		if (accounts != null)
		{
			accountNames = new String[accounts.length];
			for (int i = 0; i < accounts.length; i++)
			{
				accountNames[i] = TradeSession
						.accountTypeName(accounts[i][0])
						+ " " + accounts[i][1];
			}
		}
		ArrayAdapter<String> numberList = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item,
				accountNames);
		numberList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(numberList);

		// Both inputs are capped at 6 characters, which matches the 6-digit checks in queryByCode,
		// setStock and submitOrder.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		codeInput.addTextChangedListener(new PanelCodeWatcher(this));
		searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		searchInput.addTextChangedListener(new PanelLengthWatcher(this));
		searchButton.setOnClickListener(new PanelQueryListener(this));
		priceInput.addTextChangedListener(new PanelChangeWatcher(this));
		orderWatcher = new OrderWatcher(this);
		orderInput.addTextChangedListener(orderWatcher);
		dealButton.setOnClickListener(new DealClickListener(this));
		leftPanel = new LinearLayout(activity);
		leftPanel.setOrientation(LinearLayout.VERTICAL);
		entrustPanel = new EntrustPanel(activity);
		entrustPanel.setPointCount(241);
		entrustPanel.setLineColor(Color.WHITE);
		LayoutParams params = new LayoutParams(-1,
				-2);
		if (layoutMode == MODE_FULL)
		{
			if (!AlertDialogUtils.isLandscape(activity))
			{
				leftPanel.addView(resultTable);
			}
			leftPanel.addView(entrustPanel);
			container.addView(leftPanel, params);
		}

		numMinusButton.setOnClickListener(new NumClickListener(this));
		numAddButton.setOnClickListener(new NumClickListener(this));
		priceMinusButton.setOnClickListener(new PriceClickListener(this));
		priceAddButton.setOnClickListener(new PriceClickListener(this));

		int menuId = operationType;
		fromList = false;
		if (menuId == 295 || menuId == 296 || menuId == 297
				|| menuId == 298)
		{
			layoutMode = MODE_FULL;
		}
		else if (menuId == 299 || menuId == 300)
		{
			layoutMode = MODE_BOARD;
		}
		else if (menuId == 301 || menuId == 302)
		{
			layoutMode = MODE_SEATS;
		}
		else
		{
			layoutMode = MODE_QUERY;
		}

		final int mode = layoutMode;

		// Every view added above is detached again, so each mode below adds the views it needs
		// exactly once, with no leftover or duplicate parents.
		containerPanel.removeAllViews();
		leftPanel.removeAllViews();
		container.removeAllViews();
		if (mode == MODE_FULL)
		{
			// 大屏和小屏添加的时候位置不一样
			if (AlertDialogUtils.isLandscape(activity))
			{
				containerPanel.addView(gridScroll);
				containerPanel.addView(resultTable);
				leftPanel.addView(entrustPanel);
			}
			else
			{
				containerPanel.addView(gridScroll);
				leftPanel.addView(resultTable);
				leftPanel.addView(entrustPanel);
			}
			container.addView(bargainPanel);
			container.addView(leftPanel);
		}
		else if (mode == MODE_BOARD)
		{
			containerPanel.addView(gridScroll);
			container.addView(bargainPanel);
			container.addView(menuPanel);
			container.addView(resultTable);
		}
		else if (mode == MODE_SEATS)
		{
			containerPanel.addView(gridScroll);
			container.addView(bargainPanel);
			container.addView(resultTable);

		}
		else
		{
			container.addView(searchPanel);
			container.addView(resultTable);
		}
		operationType = menuId;
		initOrderCodes();
		typeIndex = Math.max(
				(operationType - 295), 0);
		searchPanel.setVisibility(View.GONE);
		maxLabel.setVisibility(View.VISIBLE);
		maxValue.setVisibility(View.VISIBLE);
		// Ids 299 and 300 show the order row and menu but not the seat. Ids 301 and 302 show the
		// seat, order and other-account rows and hide the maximum quantity. Id 355 shows only the
		// search panel.
		if (operationType == 299
				|| operationType == 300)
		{
			setSeatRowVisible(true);
			setOtherAccountVisible(false);
			seatLabel.setVisibility(View.GONE);
			seatInput.setVisibility(View.GONE);
			bargainPanel.setVisibility(View.VISIBLE);
			menuPanel.setVisibility(View.VISIBLE);
		}
		else
		{
			if (operationType == 355)
			{
				bargainPanel.setVisibility(View.GONE);
				menuPanel.setVisibility(View.GONE);
				searchPanel.setVisibility(View.VISIBLE);
			}
			else if (operationType == 301 || operationType == 302)
			{
				setSeatRowVisible(true);
				setOtherAccountVisible(true);
				bargainPanel.setVisibility(View.VISIBLE);
				menuPanel.setVisibility(View.GONE);

				maxLabel.setVisibility(View.GONE);
				maxValue.setVisibility(View.GONE);
			}
			else
			{
				setSeatRowVisible(false);
				setOtherAccountVisible(false);
				bargainPanel.setVisibility(View.VISIBLE);
				menuPanel.setVisibility(View.GONE);
			}
		}

		// Ids 295, 297, 299 and 301 are the buy side and get buy labels, and every other id gets
		// sell labels.
		if (operationType == 295
				|| operationType == 297
				|| operationType == 299
				|| operationType == 301)
		{
			maxLabel.setText("可买数量");
			dealNumLabel.setText("买入数量");
		}
		else
		{
			maxLabel.setText("可卖数量");
			dealNumLabel.setText("卖出数量");
		}
		int labelIndex = operationType - 295;
		if (labelIndex >= 0 && labelIndex < orderLabels.length)
		{
			dealButton.setText(orderLabels[labelIndex]);
		}
		layoutPanels(true);
		codeInput.setText("");
		clearInputs();
		resetQuery();
		marketButton.setBackgroundResource(R.drawable.button_middle_pressed);
		capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
		// The seats mode loads the position list at once, because its rows supply the codes to
		// trade.
		if (layoutMode == MODE_SEATS)
		{
			requestPageData();
		}
		// Old runnables are taken off the handler before new ones replace them, so a task from an
		// earlier build cannot still fire. Id 355 also drops them, leaving nothing to schedule.
		if (operationType != 355)
		{
			if (refreshTask != null)
			{
				activity.getHandler().removeCallbacks(refreshTask);
			}
			if (pollTask != null)
			{
				activity.getHandler().removeCallbacks(pollTask);
			}
			activity.cancelRefresh();
			refreshTask = new RefreshTask(this);
			pollTask = new PollTask(this);
		}
		else
		{
			if (refreshTask != null)
			{
				activity.getHandler().removeCallbacks(refreshTask);
				refreshTask = null;
			}
			if (pollTask != null)
			{
				activity.getHandler().removeCallbacks(pollTask);
				pollTask = null;
			}
		}
		lastActivityTime = 0;
	}

	/**
	 * Rows come from extra-data column 0 of the table. In MODE_SEATS every click sets fromList,
	 * and the row's code is then copied into a visible code field. In other modes the row is
	 * parsed as an order record, and only types 299 to 302 lead anywhere.
	 */
	public final void onRowClick(int row)
	{
		if (layoutMode == MODE_SEATS)
		{
			fromList = true;
		}
		if (row >= 0)
		{
			selectionPending = false;
			Vector records = resultTable.getExtraData(0);
			if (row < records.size())
			{
				if (!fromList)
				{
					selectedOrder = OrderRecord.parse(
							(String) records.get(row));
					if (selectedOrder.type != 0)
					{
						String title = "";
						if (selectedOrder.type == 299)
						{
							title = "成交确认买入";
						}
						else if (selectedOrder.type == 300)
						{
							title = "成交确认卖出";
						}
						else if (selectedOrder.type == 301)
						{
							title = "互报成交确认买入";
						}
						else if (selectedOrder.type == 302)
						{
							title = "互报成交确认卖出";
						}
						if (!title.equals(""))
						{
							// Board mode fills the form directly. Other modes switch screens, and
							// that cast requires a TradeMainMenuFrame. The panel that opens takes
							// the selection, and its next list reply fills the form.
							if (layoutMode == MODE_BOARD)
							{
								seatInput.setText(selectedOrder.seat);
								priceInput.setText(selectedOrder.price);
								orderInput.setText(selectedOrder.orderNo);
								codeInput.setText(selectedOrder.code);
							}
							else
							{
								// The cast needs a TradeMainMenuFrame. After showThreeBoardPanel,
								// getActivePanel is expected to be a BargainLayout that receives
								// the record.
								TradeMainMenuFrame activity = (TradeMainMenuFrame) this.activity;
								activity.showThreeBoardPanel(selectedOrder.type, title,
										selectedOrder.code, selectedOrder.orderNo);
								activity.treeMenuAdapter.setSelectedName(title);
								int index = activity.treeMenuAdapter.indexOf(title);
								if (-1 != index)
								{
									activity.treeMenuAdapter.setSelectedIndex(index);
									activity.treeMenuAdapter.notifyDataSetInvalidated();
								}
								BargainLayout opened = (BargainLayout) activity.getActivePanel();
								opened.selectedOrder = selectedOrder;
								opened.selectionPending = true;
							}
						}
					}
				}
				else
				{
					Vector list = resultTable.getExtraData(0);
					if (list != null && row < list.size()) {
						String code = (String) list.get(row);
						if (code != null && codeInput != null && codeInput.getVisibility() == View.VISIBLE)
						{
							clearInputs();
							codeInput.setText(code);
						}
					}
				}
			}
		}
	}

	/**
	 * Dispatches on message.what: 11103 quote, 12125 maximum quantity, 12073 or 12527 error,
	 * 100001 packet reply, 11137 or 11147 list. Any other value is ignored.
	 */
	@Override public final void handleMessage(Message message)
	{
		int i = 0;
		String stockStr;
		String stockType;
		if (message.what == 11103)
		{
			queryResult = (QueryResult) message.obj;
			precisionType = queryResult.getPrecision();

			int precisionTypeTemp = precisionType;
			// The code's first two characters override the reply's precision for "83", "80" and
			// "82". Any other code keeps the reply value, and an empty code gives 0.
			if (!codeInput.getText().toString().equals(""))
			{
				String str = codeInput.getText().toString().substring(0, 2);
				if (str.equals("83") || str.equals("80"))
				{
					precisionTypeTemp = 2;
				}
				else if (str.equals("82"))
				{
					precisionTypeTemp = 3;
				}
			}
			else
			{
				precisionTypeTemp = 0;
			}

			precisionType = precisionTypeTemp;

			int volumeUnitTemp = 0;
			if (!codeInput.getText().toString().equals(""))
			{
				String prefix = codeInput.getText().toString().substring(0, 2);
				if (prefix.equals("82") || prefix.equals("80"))
				{
					volumeUnitTemp = 100;
				}
				else if (prefix.equals("83"))
				{
					volumeUnitTemp = 1000;
				}
				else
				{
					volumeUnitTemp = 100;
				}
			}
			volumeUnit = volumeUnitTemp;

			PageData pageData = queryResult.getPageData();
			nameLabel.setText(queryResult.getStockName());
			depthGrid.setQuotes(pageData.getQuotes(),
					pageData.getQuoteColors());
			depthGrid.setTradeDetails(pageData.getTradeDetails());
			depthGrid.setSummary(new String[] { pageData.getLatestPrice(), pageData.getPreClose(),
					pageData.getHighPrice(), pageData.getLowPrice() });
			// A price the user already typed is kept. An empty one is filled from quote slot 8 for
			// buys or slot 10 for sells, then the latest price, then the previous close, and
			// finally an empty string.
			if (isEmptyValue(priceInput.getText().toString()))
			{
				String suggestPrice;
				if (operationType == 295
						|| operationType == 297
						|| operationType == 299
						|| operationType == 301)
				{
					suggestPrice = pageData.getQuotes()[8];
				}
				else
				{
					suggestPrice = pageData.getQuotes()[10];
				}
				if (isEmptyValue(suggestPrice))
				{
					suggestPrice = queryResult.getPageData().getLatestPrice();
				}
				if (isEmptyValue(suggestPrice))
				{
					suggestPrice = pageData.getPreClose();
					if (isEmptyValue(suggestPrice))
					{
						suggestPrice = "";
					}
				}
				priceInput.setText(suggestPrice);
			}

			// Market code 0 maps to exchangeType 1 and the "SZ" prefix, and any other code to 0
			// and "SH". For example, market "0" and code "830001" give "SZ830001".
			exchangeType = Integer.parseInt(queryResult
					.getMarketCode());
			if (exchangeType == 0)
			{
				exchangeType = 1;
			}
			else
			{
				exchangeType = 0;
			}
			if (exchangeType == 1)
			{
				stockType = "SZ";
			}
			else {
				stockType = "SH";
			}
			AppConfig.stockCode = stockType + codeInput.getText().toString();
			String logMsg = "Globe.stockCode " + AppConfig.stockCode
					+ " in BargainLayout";
			DebugLog.trace();
			selectAccount(queryResult.getHolderCode());
			// Requests go out only when there are accounts. The list is queried by code only when
			// no order number is set, the table is empty, and the row did not come from the seats
			// list.
			if (accounts != null && accounts.length > 0)
			{
				holderCode = queryResult.getMarketCode();
				buildRequests(entrustPanel.getPosition());
				if (layoutMode != MODE_SEATS && !fromList)
				{
					String orderNo = orderInput.getText().toString();
					if (orderNo.equals("") && resultTable.getRowCount() == 0)
					{
						queryByCode();
					}
				}
			}
			refreshView();
		}
		else if (message.what == 12125)
		{
			MaxQuantityInfo info = (MaxQuantityInfo) message.obj;
			// Parsed as a double and truncated, so "1500.00" becomes 1500. The label shows the
			// original string followed by the unit.
			double x = Double.parseDouble(info.availableQuantity);
			availableShares = (int) x;
			maxValue.setText(info.availableQuantity + " 股");
		}
		else if (message.what == 12073
				|| message.what == 12527)
		{
			// Both error replies show their text and clear the code, so the form starts from an
			// empty code.
			String msg = (String) message.obj;
			ToastUtil.showMessage(msg, activity);
			codeInput.setText("");
		}
		else if (message.what == 100001)
		{
			// Applies the blocks and stamps the time that refreshView measures from. It then asks
			// for the maximum quantity with the selected account row, unless the market code maps
			// to "--" or there are no accounts.
			applyPacket((Response) message.obj);
			lastActivityTime = System.currentTimeMillis();
			stockType = TradeSession.marketCode(AlertDialogUtils.toInt(holderCode));
			String price = priceInput.getText().toString();
			if (!stockType.equals("--") && accounts != null)
			{
				activity.getTradeRequests().queryMaxQuantity(orderSubCode,
						accounts[accountIndex][1],
						accounts[accountIndex][0],
						codeInput.getText().toString(), price);
			}
		}
		else if (message.what == 11137
				|| message.what == 11147)
		{
			// A pending selection is copied in before the rows are shown. The order number and
			// code are set only when they differ, so unchanged fields do not fire their watchers
			// again.
			if (selectionPending && selectedOrder != null)
			{
				seatInput.setText(selectedOrder.seat);
				priceInput.setText(selectedOrder.price);
				String orderNo = orderInput.getText().toString();
				if (!selectedOrder.orderNo.equals(orderNo))
				{
					orderInput.setText(selectedOrder.orderNo);
				}
				stockStr = codeInput.getText().toString();
				if (!selectedOrder.code.equals(stockStr))
				{
					codeInput.setText(selectedOrder.code);
				}
			}
			selectionPending = false;
			ListResult listResult = (ListResult) message.obj;
			listItems = listResult.getHeaders();
			listData = listResult.getRows();
			listColors = listResult.getColors();
			resultTable.setHeaders(listItems);
			resultTable.setTotalCount(listResult.getTotalCount());
			if (listResult.getTotalCount() == 0)
			{
				ToastUtil.showMessage(activity.getString(R.string.empty_data), activity);
			}

			// As in layoutPanels, the menu height and its margin are subtracted in MODE_BOARD only.
			int h = AppConfig.screenHeight - AppConfig.header.getHeight()
					- activity.getHeaderBar().getTitleHeight()
					- activity.getHeaderBar().getBottomHeight() - getLeftHeight()
					- 5;
			if (layoutMode == MODE_BOARD)
			{
				h = h - menuPanel.getHeight() - 10;
			}

			// In landscape MODE_FULL, the table width is the content width minus the form and grid
			// widths, and its height is the form height. Portrait MODE_FULL uses a third of the
			// usable height, and other modes use the full width.
			int w = 0;
			if (AlertDialogUtils.isLandscape(activity))
			{
				if (layoutMode == MODE_FULL)
				{
					w = contentWidth - leftLayout.getWidth()
							- gridScroll.getWidth();
					h = leftLayout.getHeight();
				}
				else
				{
					w = contentWidth;
				}
				resultTable.setBounds(new Bounds(0, 0, w, h), LinearLayout.class);
				updateListHeight(layoutMode, true);
				if (layoutMode == MODE_FULL)
				{
					resultTable.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2 + leftLayout.getWidth()
							+ gridScroll.getWidth());
				}
				else
				{
					resultTable.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2);
				}
			}
			else
			{
				if (layoutMode == MODE_FULL)
				{
					w = contentWidth;
					h = h / 3;
				}
				else
				{
					w = contentWidth;
				}
				resultTable.setBounds(new Bounds(0, 0, w, h), LinearLayout.class);
				updateListHeight(layoutMode, false);
				resultTable.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2);
			}
			// setData gets 1 when the page changed or the table is empty, and 0 when the same page
			// refreshes a filled table. After a forward page the table scrolls down only once it
			// holds at least 65 rows, and after a backward page it scrolls up.
			resultTable.setStartIndex(pageNumber);
			if (listData != null)
			{
				if (pageNumber != lastPageNumber || resultTable.getRowCount() <= 0)
				{
					i = 1;
				}
				resultTable.setData(i, listData, listColors);
				resultTable.setExtraData(1, ResultTable.EXTRA_COLUMNS,
						listResult.getExtraData());
				resultTable.notifyDataChanged();
				if (pageNumber != lastPageNumber)
				{
					if (pageNumber > lastPageNumber)
					{
						if (resultTable.getRowCount() >= 65)
						{
							resultTable.scrollDown();
						}
					}
					else
					{
						resultTable.scrollUp();
					}
				}
				lastPageNumber = pageNumber;
			}
			layoutPanels(true);
			container.invalidate();
		}
	}

	@Override public final void onTouch(MotionEvent event)
	{
		if (resultTable != null)
		{
			resultTable.handleTouch(event);
		}
	}

	/**
	 * A screen wider than the given bounds means the tree menu is shown. The table is then offset
	 * by the menu width plus 2, and in MODE_FULL also by the form and grid widths. Otherwise the
	 * offset is 0, and setData gets 1 only when the table has no rows.
	 */
	@Override public final void onResize(Bounds bounds,
			boolean recreate)
	{
		layoutPanels(recreate);
		if (AppConfig.screenWidth > bounds.getWidth())
		{
			if (layoutMode == MODE_FULL)
			{
				resultTable.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2 + leftLayout.getWidth()
						+ gridScroll.getWidth());
			}
			else
			{
				resultTable.setLeftOffset(AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2);
			}
		}
		else
		{
			resultTable.setLeftOffset(0);
		}

		int i = resultTable.getRows().size() <= 0 ? 1 : 0;
		resultTable.setData(i, listData, listColors);
		updateListHeight(layoutMode, AlertDialogUtils.isLandscape(activity));
		resultTable.updateLayout();
		resultTable.postInvalidate();
	}

	/**
	 * Ignored unless the code has six characters. The order number is written before the code.
	 */
	public final void setStock(String code, String orderNo)
	{
		if (code.length() == 6)
		{
			orderInput.setText(orderNo);
			codeInput.setText(code);
		}
	}

	/**
	 * Backward paging works only past row 0, starting pageSize rows before the first shown row and
	 * never below 0. For example, first row 40 and size 25 give 15, and first row 10 gives 0.
	 * Forward paging starts after the last shown row when more exist. The seats list, the search
	 * query for 355 or the code query then fetches the page.
	 */
	@Override public final void pageTurning(boolean backward)
	{
		if (backward)
		{
			if (pageNumber > 0)
			{
				resetPageSize();
				pageNumber = resultTable.getFirstIndex() - pageSize > 0
						? resultTable.getFirstIndex() - pageSize
						: 0;
				if (fromList || layoutMode == MODE_SEATS)
				{
					requestPageData();
				}
				else
				{
					if (operationType == 355)
					{
						requestQuery(searchInput.getText().toString(), "");
					}
					else
					{
						queryByCode();
					}
				}
			}
		}
		else if (resultTable.getRows() != null
				&& resultTable.hasNextPage())
		{
			pageNumber = resultTable.getLastIndex() + 1;
			resetPageSize();
			if (fromList || layoutMode == MODE_SEATS)
			{
				requestPageData();
			}
			else
			{
				if (operationType == 355)
				{
					requestQuery(searchInput.getText().toString(), "");
				}
				else
				{
					queryByCode();
				}
			}
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. 299 and 300 also need an order
	 * number. When all checks pass, the dialog kind is 299 for MODE_BOARD, 301 for MODE_SEATS with
	 * the seat and other account added, and 3 for every other mode.
	 */
	protected final void submitOrder()
	{
		boolean isChecked = true;
		if ((accounts == null || accounts.length == 0))
		{
			ToastUtil.showMessage("未能取到合法的股东账号，无法完成交易。", activity);
			isChecked = false;
		}
		else if (codeInput.getText().toString().length() != 6)
		{
			ToastUtil.showMessage("证券代码须为完整 6 位。", activity);
			isChecked = false;
		}
		else if (priceInput.getText().toString().trim().equals(""))
		{
			ToastUtil.showMessage("请填写证券交易价格。", activity);
			isChecked = false;
		}
		else if (quantityInput.getText().toString().equals(""))
		{
			ToastUtil.showMessage("请填写证券交易数量。", activity);
			isChecked = false;
		}
		else if ((operationType == 299 || operationType == 300)
				&& orderInput.getText().toString().equals(""))
		{
			ToastUtil.showMessage("约定序号必须填写。", activity);
			isChecked = false;
		}
		if (isChecked)
		{
			if (layoutMode == MODE_BOARD)
			{
				new EntrustDialog(
						activity,
						299,
						getOrderTypeName(operationType),
						codeInput.getText().toString(),
						nameLabel.getText().toString(),
						priceInput.getText().toString(),
						quantityInput.getText().toString(),
						orderInput.getText().toString());
			}
			else if (layoutMode == MODE_SEATS)
			{
				new EntrustDialog(
						activity,
						301,
						getOrderTypeName(operationType),
						codeInput.getText().toString(),
						nameLabel.getText().toString(),
						priceInput.getText().toString(),
						quantityInput.getText().toString(),
						seatInput.getText().toString(),
						otherAccountInput.getText().toString(),
						orderInput.getText().toString());
			}
			else
			{
				new EntrustDialog(activity,
						3,
						getOrderTypeName(operationType),
						codeInput.getText().toString(),
						nameLabel.getText().toString(),
						priceInput.getText().toString(),
						quantityInput.getText().toString(), "");
			}
		}
	}

	/**
	 * A table, left panel or menu that still has zero height is laid out again, because
	 * layoutPanels uses measured sizes. All three views are then redrawn, and outside the query
	 * mode the batch is resent once REFRESH_DELAY has passed since lastActivityTime.
	 */
	@Override public final void refreshView()
	{
		if (AlertDialogUtils.isLandscape(activity))
		{
			if (layoutMode != MODE_BOARD)
			{
				if (resultTable.getBounds().getHeight() == 0
						&& AppConfig.wideEntrustBounds != null)
				{
					layoutPanels(true);
				}
			}
		}
		else
		{
			if (layoutMode != MODE_BOARD)
			{
				if (layoutMode != MODE_BOARD
						&& leftPanel.getHeight() == 0
						&& AppConfig.wideEntrustBounds != null)
				{
					layoutPanels(true);
				}
			}
		}
		if (layoutMode == MODE_BOARD)
		{
			if (menuPanel.getHeight() == 0)
			{
				layoutPanels(true);
			}
		}
		if (resultTable != null)
		{
			resultTable.invalidate();
		}
		if (depthGrid != null)
		{
			depthGrid.postInvalidate();
		}
		if (entrustPanel != null)
		{
			entrustPanel.invalidate();
		}
		if (lastActivityTime != 0 && layoutMode != MODE_QUERY)
		{
			long now = System.currentTimeMillis();
			if (now - lastActivityTime > REFRESH_DELAY)
			{
				buildRequests(entrustPanel.getPosition());
				lastActivityTime = now;
			}
		}
	}

	/**
	 * Uses both columns of the selected account row, so it needs a non-empty accounts array.
	 * Afterwards the code and every other input are cleared for the next order.
	 */
	@Override public final void sendOrder()
	{
		activity.getTradeRequests().submitFutureOrder(orderCode,
				accounts[accountIndex][0],
				accounts[accountIndex][1],
				codeInput.getText().toString(),
				priceInput.getText().toString(),
				quantityInput.getText().toString(),
				seatInput.getText().toString(),
				otherAccountInput.getText().toString(),
				orderInput.getText().toString(), "", "");
		codeInput.setText("");
		clearInputs();
	}

	@Override public final void clearQuantity()
	{
		quantityInput.setText("");
	}

	/** Clears the name of the code, which no longer has 6 digits. */
	final void clearCodeName()
	{
		nameLabel.setText("");
	}

	/**
	 * The price changed: the maximum quantity, which depends on it, is asked again once typing
	 * pauses (PollTask).
	 */
	final void priceChanged()
	{
		schedulePoll(this);
	}
}
