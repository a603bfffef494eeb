package com.melnero.gpad.trade.fund;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.application.TradeRequests;
import com.melnero.gpad.trade.TradeMainMenuFrame;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.ContractInfo;
import com.melnero.gpad.trade.data.model.EntrustInfo;
import com.melnero.gpad.trade.data.model.FundOrder;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.trade.data.model.TradeQueryWrapper;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.DebugLog;
import com.melnero.gpad.util.ToastUtil;
import com.tianfengzq.gpad.R;

import java.util.Calendar;
import java.util.Vector;

/**
 * 交易查询页面：按请求类型显示查询条件和结果列表
 * */
public final class TradeQueryPanel extends BaseLayout implements DatePickerDialog.OnDateSetListener {
	boolean m_bStartDate = true;

	protected int currencyIndex;
	private String[] currencyNames = { "人民币", "美元", "港币", "所有币种" };
	private TableLayout header_layout;
	private String[] strings;

	private String[][] rows;
	private int[][] m_rowFlag;
	private ListResult resultMsg;
	ResultTable result_table;
	private String[] fieldCode;//字段代码
	EditText num;//单个查询的输入文本框
	private boolean loadingPage = false;

	int m_iType = 0;//请求的类型
	int m_iPageSize = 50;
	int m_iBeginID = 0;
	int m_iOldBeginID = 0;
	String teurl = "";

	private Button btnSearch;
	private Button btnSearch01;
	private ImageView imgDelete;
	private AlertDialog dialog;	

	private int nYearS;
	private int nMonthS;
	private int nDayS;
	private int nYearE;
	private int nMonthE;
	private int nDayE;

	EditText etStartDate;
	private EditText etEndDate;

	CheckBox signCb;
	private DateTouchListener dateTouchListener = new DateTouchListener(this);
	private String[][] lastRows = null;
	private int selectIndex=-1;
	
    private FundOrder selectedFund;
    String[] selectedRow;
    
    
	public TradeQueryPanel(LinearLayout content, TradeBaseActivity a, int type) {
		super(content, a);
		m_iType = type;
	}

	private static String gen(int i) {
		return i >= 10 ? String.valueOf(i) : "0" + String.valueOf(i);
	}

	final void clearAndQuery() {
		if (dateChanged()) {
			m_iOldBeginID = 0;
			m_iBeginID = 0;
			m_iPageSize = 35;
			result_table.clearRows();
			query();
		}

	}

	private boolean dateChanged() {
		boolean result = true;
		if (etStartDate != null && etEndDate != null) {
			String startDate = etStartDate.getText().toString();
			String endDate = etEndDate.getText().toString();
			if (startDate.compareTo(endDate) > 0) {
				result = false;
				ToastUtil.showMessage("起始日期不能大于结束日期，请重新选择日期。",
						activity);
			}
		}
		return result;
	}

	final void query() {
		if (dateChanged()) {
			loadingPage = false;
			switch (m_iType) {
			case 310:
				activity.getTradeRequests().queryTargetShares(m_iBeginID, m_iPageSize);
				break;
			case 311:
				activity.getTradeRequests().queryAccountInfo(m_iBeginID, m_iPageSize);
				break;
			case 312:
				activity.getTradeRequests().queryPledgedShares(m_iBeginID, m_iPageSize);
				break;
			case 313:
				activity.getTradeRequests().queryConvertHistory(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
				break;
			case 314:
				activity.getTradeRequests().queryTransferHistory(etStartDate.getText().toString(),etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
				break;
			case 315:
				activity.getTradeRequests().queryBonusHistory(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
				break;
			case 316:
				activity.getTradeRequests().queryDealFlow();
				break;
			case 317:
				activity.getTradeRequests().queryConvertEntrusts(m_iBeginID, m_iPageSize);
				break;
			case 318:
				activity.getTradeRequests().queryConvertDeals(m_iBeginID, m_iPageSize);
				break;
			case 319:
				activity.getTradeRequests().requestEntrustQuery();
				break;
			case 320:
				activity.getTradeRequests().requestOpenList(m_iBeginID, m_iPageSize);
				break;
			case 368:
				activity.getTradeRequests().queryCancelableByCode(m_iBeginID, m_iPageSize,"");
				break;
			case 369:
				activity.getTradeRequests().queryBonusOptions();
				break;
			case 371:
				activity.getTradeRequests().queryExitByCode(m_iBeginID, m_iPageSize,"");
				break;
			case 384:
				activity.getTradeRequests().queryGradedShares();
				break;
			case 385:
				activity.getTradeRequests().queryGradedRedeems();
				break;
			case 386:
				activity.getTradeRequests().queryGradedBonus(etStartDate.getText().toString() + "",
						etEndDate.getText().toString() + "");
				break;
			default:
				break;
			}

			if (m_iType == 259)
				activity.getTradeRequests().queryConvertHistory(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 260)
				activity.getTradeRequests().queryTransferHistory(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 257)
				activity.getTradeRequests().queryWithdrawable(m_iBeginID, m_iPageSize, "");
			else if (m_iType == 337)
				activity.getTradeRequests().queryWithdrawable(m_iBeginID, m_iPageSize, "23");
			else if (m_iType == 258)
				activity.getTradeRequests().queryBonds(m_iBeginID, m_iPageSize);
			else if (m_iType == 262)
				activity.getTradeRequests().queryBonusHistory(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 261)
				activity.getTradeRequests().queryMerges(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 352)
				activity.getTradeRequests().querySplits(etStartDate.getText().toString(),etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 256)
				activity.getTradeRequests().queryBatchCancelable();
			else if (m_iType == 2)
				activity.getTradeRequests().queryCapitalFlow(m_iBeginID, m_iPageSize);
			else if (m_iType == 276)
				activity.getTradeRequests().queryLofOrders( m_iBeginID, m_iPageSize);
			else if (m_iType == 277)
				activity.getTradeRequests().queryCancelHistory(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 278)
				activity.getTradeRequests().queryBonusRecords(m_iBeginID, m_iPageSize);
			else if (m_iType == 286)
				activity.getTradeRequests().queryEntrusts(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize,"0");
			else if (m_iType == 287)
				activity.getTradeRequests().queryRealDeals( etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 289)
				activity.getTradeRequests().queryNetValues(m_iBeginID, m_iPageSize);
			else if (m_iType == 290)
				activity.getTradeRequests().queryEntrusts(TradeSession.getDateToday(), TradeSession.getDateToday(), m_iBeginID, m_iPageSize,"1");				
			else if (m_iType == 354)
				activity.getTradeRequests().queryByKind("", 1, m_iBeginID, m_iPageSize);
			else if (m_iType == 355)
				activity.getTradeRequests().queryByKind("", 2, m_iBeginID, m_iPageSize);
			else if (m_iType == 336)
				activity.getTradeRequests().queryStatus();
			else if (m_iType == 324) 
				activity.getTradeRequests().queryPlacementList();
			else if (m_iType == 328)
				activity.getTradeRequests().queryEntrusts(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize,TradeSession.currencyCode(currencyNames[currencyIndex]));
			else if(m_iType == 329) {
				TradeRequests requests = activity.getTradeRequests();
				String start = etStartDate.getText().toString();
				String end = etEndDate.getText().toString();
				TradeSession.currencyCode(currencyNames[currencyIndex]);
				requests.queryBankTransfers(start, end, m_iBeginID, m_iPageSize);
			}
			else if (m_iType == 12377) 
				activity.getTradeRequests().queryRights(m_iBeginID, m_iPageSize);
			else if (m_iType == 12383) 
				activity.getTradeRequests().querySignedRights(m_iBeginID, m_iPageSize);
			else if (m_iType == 12301) 
				activity.getTradeRequests().requestContractList(m_iBeginID, m_iPageSize);
			else if (m_iType == 12437) 
				activity.getTradeRequests().queryTransferableShares(m_iBeginID, m_iPageSize);
			else if (m_iType == 12439)
				activity.getTradeRequests().queryDemutualisation(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 388)
				activity.getTradeRequests().queryOpenDates(m_iBeginID, m_iPageSize);
			else if (m_iType == 389)
				activity.getTradeRequests().queryOpenBonus(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 402)
				activity.getTradeRequests().queryWalletExit(false, m_iBeginID, m_iPageSize);
			else if (m_iType == 403)
				activity.getTradeRequests().queryWalletBonus(etStartDate.getText().toString(), etEndDate.getText().toString(), m_iBeginID, m_iPageSize);
			else if (m_iType == 404)
				activity.getTradeRequests().queryWalletExit(true, m_iBeginID, m_iPageSize);
		}
	}

	private void createLayout() {
		container.removeAllViews();

		container.setOrientation(LinearLayout.VERTICAL);
		if (m_iType == 2) {
			header_layout = ((TradeMainMenuFrame) activity).getTopMenuLayout();
			header_layout.setVisibility(View.VISIBLE);
		} else {
			int layoutId = R.layout.transaction_datepicker_container;
			if (Build.VERSION.SDK_INT < 11)
				layoutId = R.layout.transaction_datepicker_container_fixed;
			if (m_iType == 371
					|| m_iType == 368
					|| m_iType == 354
					|| m_iType == 355) {
				layoutId = R.layout.single_search_layout;
			}
			header_layout = (TableLayout) inflater.inflate(layoutId, null);
			if (m_iType == 371
					|| m_iType == 368
					|| m_iType == 354
					|| m_iType == 355) {
				num = (EditText) header_layout.findViewById(R.id.et_single_code);
				num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
				btnSearch01 = (Button) header_layout.findViewById(R.id.btn_search);
				imgDelete = (ImageView) header_layout.findViewById(R.id.delete_img);
				imgDelete.setOnClickListener(new ClearCodeListener(this));
				btnSearch01.setOnClickListener( new SingleSearchListener(this));
			}else {
				bindDateButton();
			}
			if (m_iType == 257 || m_iType == 258
					|| m_iType == 276
					|| m_iType == 278
					|| m_iType == 289
					|| m_iType == 290
					|| m_iType == 310
					|| m_iType == 317
					|| m_iType == 318
					|| m_iType == 316
					|| m_iType == 311
					|| m_iType == 312
					|| m_iType == 319
					|| m_iType == 320
					|| m_iType == 336
					|| m_iType == 324
					|| m_iType == 352
					|| m_iType == 369
					|| m_iType == 337
					|| m_iType == 384
					|| m_iType == 385
					|| m_iType == 12377
					|| m_iType == 12383
					|| m_iType == 12301
					|| m_iType == 405
					|| m_iType == 12437
					|| m_iType == 388
					|| m_iType == 402
					|| m_iType == 404
					|| m_iType == 256) {
				header_layout.setVisibility(View.GONE);
			} else {
				header_layout.setVisibility(View.VISIBLE);
			}
		}
		container.addView(header_layout);

		result_table = new ResultTable(activity);
		result_table.setHeaders(new String[] { "", "", "" });
		result_table.setBounds(new Bounds(0, 0, getContentWidth(),
				AppConfig.screenHeight
						- AppConfig.header.getHeight()
						- activity.getHeaderBar().getTitleHeight()
						- activity.getHeaderBar().getBottomHeight()
						- header_layout.getHeight()),
				LinearLayout.class);
		result_table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + header_layout.getHeight());
		container.addView(result_table);
		if (m_iType != 2 && m_iType != 371 && m_iType != 368 && m_iType != 354 && m_iType != 355)
		{
			bindDateButton();
		}
	}

	private void bindDateButton() {
		etStartDate = (EditText) header_layout.findViewById(R.id.et_start_date);
		etEndDate = (EditText) header_layout.findViewById(R.id.et_end_date);
		btnSearch = (Button) header_layout.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new SearchClickListener(this));
		etStartDate.setOnTouchListener(dateTouchListener);
		etEndDate.setOnTouchListener(dateTouchListener);
		etStartDate.setText(TradeSession.getDate30DaysBefore());
		if (m_iType == 286) {
			etStartDate.setText(TradeSession.getDateToday());
		}
		etEndDate.setText(TradeSession.getDateToday());

		nYearS = Integer.valueOf(etStartDate.getText().toString().substring(0, 4));
		nMonthS = Integer.valueOf(etStartDate.getText().toString().substring(4,	6)) - 1;
		nDayS = Integer.valueOf(etStartDate.getText().toString().substring(6, 8));

		Calendar calendar = Calendar.getInstance();
		nYearE = calendar.get(Calendar.YEAR);
		nMonthE = calendar.get(Calendar.MONTH);
		nDayE = calendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public final void load() {
		createLayout();
		clearAndQuery();
	}

	public final void switchMenu(int id) {
		m_iType = id;
		createLayout();
		clearAndQuery();
	}

	public final void showDialog(int type, String title) {
		if (type == 0) {
			TableLayout confirmLayout = (TableLayout) inflater.inflate(	R.layout.transaction_dialog, null);
			TextView tv1 = (TextView) confirmLayout.findViewById(R.id.dialog_test1);
			if (m_iType == 12377)
				tv1.setText(signDetail[6]);
			else
				tv1.setText(productDetail[6]);
			TextView tv2 = (TextView) confirmLayout.findViewById(R.id.dialog_test2);
			if(detailParts.length > 0){
				tv2.setText(detailParts[0]);
				tv2.setOnClickListener(new FirstItemClickListener(this));
			}
			TextView tv3 = (TextView) confirmLayout.findViewById(R.id.dialog_test3);
			if(detailParts.length > 4){
				tv3.setText(detailParts[4]);
				tv3.setOnClickListener(new ThirdItemClickListener(this));
			}else{
				tv3.setVisibility(View.GONE);
			}
			signCb = (CheckBox) confirmLayout.findViewById(R.id.dialog_checkbox);
			dialog = new AlertDialog.Builder(activity).setTitle(title).setView(confirmLayout)
					.setPositiveButton("同意签署", new AgreeSignListener(this))
					.setNegativeButton("不同意", new DisagreeListener(this))
					.setOnCancelListener(new DialogCancelListener(this)).show();
		} else if (type == 4) {
			RelativeLayout dialog04 = (RelativeLayout) inflater	.inflate(R.layout.transaction_dialog4, null);
			WebView docWebView = (WebView) dialog04.findViewById(R.id.my_webView);
			docWebView.loadUrl(teurl);
			docWebView.setBackgroundColor(0xFF000000);
			docWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			docWebView.clearCache(true);
			docWebView.clearHistory();
			docWebView.getSettings().setBuiltInZoomControls(true);
			docWebView.getSettings().setSupportZoom(true);

			dialog = new AlertDialog.Builder(activity).setTitle(title).setView(dialog04).show();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 11137) {
			resultMsg = null;
			if (msg.arg1 == 11133) {
				resultMsg = (ListResult) msg.obj;

			} else if (msg.arg1 == 11917) {

				resultMsg = ((TradeQueryWrapper) msg.obj).getResult();
			} else {
				resultMsg = (ListResult) msg.obj;
			}

			strings = resultMsg.getHeaders();
			fieldCode = resultMsg.getFieldCodes();
			rows = resultMsg.getRows();
			m_rowFlag = resultMsg.getColors();

			result_table.setHeaders(strings);
			result_table.setTotalCount(resultMsg.getTotalCount());

			if (resultMsg.getTotalCount() == 0) {
				ToastUtil.showMessage(activity.getString(R.string.empty_data),activity);
			}
			result_table.setBounds(new Bounds(0, 0, getContentWidth(),AppConfig.screenHeight- AppConfig.header.getHeight()-activity.getHeaderBar().getTitleHeight()-activity.getHeaderBar().getBottomHeight()
					- header_layout.getHeight()), LinearLayout.class);
			result_table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + header_layout.getHeight());
			result_table.setLeftOffset( AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2);
			result_table.setStartIndex(m_iBeginID);// 分页显示
			if (rows != null) {
				int mode = (m_iBeginID == m_iOldBeginID && result_table.getRowCount() > 0) ? 0: 1;
				result_table.setData(mode, rows, m_rowFlag);
				result_table.setExtraData(mode, ResultTable.EXTRA_COLUMNS,resultMsg.getExtraData());
				result_table.notifyDataChanged();
				if (m_iBeginID != m_iOldBeginID) {
					if (m_iBeginID > m_iOldBeginID) {
						if (result_table.getRowCount() >= 65){
							result_table.scrollDown();
						}
					} else {
						result_table.scrollUp();
					}
				}
				m_iOldBeginID = m_iBeginID;
			}
			result_table.invalidate();

		} else if (msg.what == 11115
				|| msg.what == 11903
				|| msg.what == 12137
				|| msg.what == 12349) {

			mIsMulItemTradeOK = true;
			String content = (String) msg.obj;
			new EntrustDialog(activity, 1, content);
		} else if (msg.what == 12183) {
			ToastUtil.showMessage((String) msg.obj,activity);
		} else if (msg.what == 12379
				|| msg.what == 12385
				|| msg.what == 12381
				|| msg.what == 12387) {
			showInfoDialog(msg.obj.toString(),"确定");
		}

		result_table.invalidate();
	}

	@Override
	public final void onTouch(MotionEvent ev) {
		if (result_table != null)
			result_table.handleTouch(ev);
	}

	@Override
	public final void onResize(Bounds b, boolean changed) {
		
		result_table.setBounds(new Bounds(0, 0, Math.min(AppConfig.screenWidth, b.getWidth()),
				AppConfig.screenHeight
						- AppConfig.header.getHeight()
						- activity.getHeaderBar().getTitleHeight()
						- activity.getHeaderBar().getBottomHeight()
						- header_layout.getHeight()),
				LinearLayout.class);
		if (AppConfig.screenWidth > b.getWidth())
			result_table.setLeftOffset( AlertDialogUtils.getDimenPixels(activity, R.dimen.tree_menu_width) + 2);
		else
			result_table.setLeftOffset( 0);
		int m = result_table.getRows().size() <= 0 ? 1 : 0;
		result_table.setData(m, rows, m_rowFlag);
		result_table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + header_layout.getHeight());
		result_table.updateLayout();
		result_table.postInvalidate();
	}

	public final void showInfoDialog(String msg, String btn) {
		AlertDialogUtils.createAlertDialog(
				activity,
				activity.getString(R.string.system_information),
				msg,
				btn,
				null,
				new InfoDialogListener(this),
				null
				).show();

	}

	@Override
	public final void pageTurning(boolean prev) {
		if (prev) {
			if (m_iBeginID > 0) {
				if (activity.getLayoutType() == 0)
					m_iPageSize = 10;
				else
					m_iPageSize = 25;
				m_iBeginID = (result_table.getFirstIndex() - m_iPageSize) > 0 ? (result_table.getFirstIndex() - m_iPageSize) : 0;

				query();
			}
		} else {
			if (result_table.getRows() != null && result_table.hasNextPage()) {
				m_iBeginID = result_table.getLastIndex() + 1;
				if (activity.getLayoutType() == 0)
					m_iPageSize = 10;
				else
					m_iPageSize = 25;
				query();
			}
		}
		String temp = "NewBeginID " + m_iBeginID + " mOldBeginID"+ m_iOldBeginID;
		DebugLog.log();
	}

	public final DatePickerDialog.OnDateSetListener getDateSetListener() {
		return this;
	}

	String[] signDetail;
	String[] productDetail;
	public final void onRowClick(int select) {
		int direction = 0;
		if (m_iType != 2 && m_iType != 310) {
			if (m_iType == 290) {
				selectIndex = select;
				mIsMulItemTradeOK = false;
				new EntrustDialog(activity, 1, "确认进行基金撤单？");
			} else if (m_iType == 369) {
				if (select >= 0) {
					Vector<String> all = result_table.getExtraData(0);
					if (select < all.size()) {
						selectedFund = FundOrder.parse(all.elementAt(select));
						if (!selectedFund.bonusMode.equals("")) {
							selectIndex = select;
							mIsMulItemTradeOK = false;
							new EntrustDialog(activity, m_iType, selectedFund.title, selectedFund.fundCode,
									selectedFund.fundName, selectedFund.bonusMode);
						}
					}
				}
			} else if (m_iType == 278) {
				if (rows != null && rows.length > 0 && fieldCode != null) {
					int flagIndex = -1;
					int targetIndex = -1;
					for (int k = 0; k < fieldCode.length; k++) {
						if (fieldCode[k].equals("1338")) {
							flagIndex = k;
						}
						if (fieldCode[k].equals("1090")) {
							targetIndex = k;
						}
					}
					// 结果中同时含有字段 1338 和 1090 时才跳转
					if (flagIndex >= 0 && targetIndex >= 0 && select >= 0) {
						String flag = "";
						Vector<String> firstColumn = result_table.getExtraData(0);
						Vector<String> secondColumn = result_table.getExtraData(1);
						String target;
						if (resultMsg != null && resultMsg.getExtraData() != null) {
							if (select >= firstColumn.size() || select >= secondColumn.size()) {
								return;
							}
							flag = firstColumn.elementAt(select);
							target = secondColumn.elementAt(select);
						} else {
							target = "";
						}
						if (flag != null && flag.length() == 2) {
							if (flag.charAt(0) == '1' && flag.charAt(1) == '0') {
								direction = 1;
							} else if (flag.charAt(0) != '0' || flag.charAt(1) != '1') {
								direction = -1;
							}
						} else {
							direction = -1;
						}
						if (direction >= 0 && !target.equals("--")) {
							int page = direction == 0 ? 279 : 280;
							((TradeMainMenuFrame) activity).showOpenFundOrder(page, target);
							return;
						}
					}
					return;
				}
			} else if (m_iType == 336) {

				Vector<String[]> gpdj = result_table.getRows();
				String[] single = null;
				if(gpdj != null && gpdj.get(select)!= null)
					single = gpdj.get(select);
				if(single != null && single.length > 4)
				{
					EntrustInfo info = new EntrustInfo(single[0], single[1], single[2], single[6]);
					((TradeMainMenuFrame)activity).showNewStockPurchase(info);
				}
			} else if (m_iType != 12377 && m_iType != 12383) {
				if (m_iType == 404) {
					Vector<String> all = result_table.getExtraData(0);
					if (select < all.size()) {
						selectedRow = ContractInfo.parse(all.elementAt(select));
						selectIndex = select;
						mIsMulItemTradeOK = false;
						new EntrustDialog(activity, m_iType, selectedRow[0], selectedRow[1], selectedRow[3]);
					}
				}
			} else {
				Vector<String> vNo = result_table.getExtraData(0);
				if(select < vNo.size()){
					selectedRow = ContractInfo.parse(vNo.elementAt(select));
					selectIndex = select;
					String delimeter = String.valueOf('\u0002');
					String[] dimter = new String[1];
					dimter[0] = "";
					if(m_iType == 12377){
						detailParts = selectedRow[10].split("\\"+delimeter);
					}else if(m_iType == 12383){
						detailParts = selectedRow[8].split("\\"+delimeter);
					}
					String content = "";
					if(m_iType == 12377){
						signDetail = selectedRow;
						content = content + "签约名称：" + selectedRow[3] +"\n";
						content = content + "状态说明：" + selectedRow[0] + "\n";
						content = content + "签署日期：" + selectedRow[1] + "\n";
					}else{
						productDetail = selectedRow;
						content = content + "产品代码：" + selectedRow[2] +"\n";
						content = content + "产品名称：" + selectedRow[3] +"\n";
						content = content + "状态说明：" + selectedRow[0] + "\n";
					}
					String ok = activity.getString(R.string.confirm);
					String cancel = activity.getString(R.string.cancel);
					String positive = ok;
					if(m_iType == 12377 || m_iType == 12383){
						positive = "签署";
					}
					AlertDialogUtils.createAlertDialog(
							activity,
							"详细信息",
							content,
							positive,
							cancel,
							new DetailConfirmListener(this),
							new DetailCancelListener(this)
							).show();
				}
			}
		} else {
			Vector<String> vNo = result_table.getExtraData(0);
			if(select < vNo.size()){
				selectedRow = ContractInfo.parse(vNo.elementAt(select));
				String drawBackStatus = selectedRow[2].equals("0")?"买入":"卖出";
				selectIndex = select;
				mIsMulItemTradeOK = false;
				new EntrustDialog(activity,m_iType,drawBackStatus,selectedRow[0],selectedRow[1],selectedRow[3]);
			}
		}
	}

	public final int getYear() {
		return m_bStartDate ? nYearS : nYearE;
	}

	@Override
	public final void refresh() {
		clearAndQuery();
	}

	@Override
	public final void refreshView() {
		result_table.postInvalidate();
	}

	private boolean mIsMulItemTradeOK = false;

	@Override
	public final void sendOrder() {
		if (m_iType != 2 && m_iType != 310 && m_iType != 404) {
			if (m_iType == 290) {
				if(!mIsMulItemTradeOK){
					int select = selectIndex;
					Vector<String> all = result_table.getExtraData(0);
					if(select < all.size()){
						selectedRow = ContractInfo.parse(all.elementAt(select));
						activity.getTradeRequests().cancelFundEntrust( selectedRow[0], selectedRow[1], selectedRow[2]);
					}
				}else{
					clearAndQuery();
				}
			} else if (m_iType == 369) {
				if(!mIsMulItemTradeOK){
					if (selectedFund != null) {
						activity.getTradeRequests().setBonusMode(selectedFund.companyCode, selectedFund.account,
								selectedFund.bonusMode, selectedFund.fundCode, selectedFund.fundName);
					}
				}else{
					clearAndQuery();
				}
			}
		} else if (!mIsMulItemTradeOK) {
			if (selectIndex >= 0) {
				if (m_iType == 2) {
					activity.getTradeRequests().cancelEntrust(selectedRow[0], selectedRow[1], selectedRow[2],
							selectedRow[3], selectedRow[4], selectedRow[5]);
				} else if (m_iType == 310) {
					activity.getTradeRequests().cancelTargetEntrust(selectedRow[0], selectedRow[1], selectedRow[2],
							selectedRow[3], selectedRow[4], selectedRow[5]);
				} else if (m_iType == 404) {
					activity.getTradeRequests().cancelWalletEntrust(selectedRow[0], selectedRow[2], selectedRow[3],
							selectedRow[4]);
				}
			}
		} else {
			clearAndQuery();
		}
	}

	String[] detailParts = null;

	public final int getMonth() {
		return m_bStartDate ? nMonthS : nMonthE;
	}

	public final int getDay() {
		return m_bStartDate ? nDayS : nDayE;
	}

	@Override
	public final void onDateSet(DatePicker arg0, int year, int monthOfYear,int dayOfMonth) {
		if (m_bStartDate) {
			nYearS = year;
			nMonthS = monthOfYear;
			nDayS = dayOfMonth;
		} else {
			nYearE = year;
			nMonthE = monthOfYear;
			nDayE = dayOfMonth;
		}

		int tmpYear = m_bStartDate ? nYearS : nYearE;
		int tmpMonth = m_bStartDate ? nMonthS : nMonthE;
		int tmpDay = m_bStartDate ? nDayS : nDayE;
		String str = tmpYear + gen(tmpMonth + 1) + gen(tmpDay);
		if (m_bStartDate)
			etStartDate.setText(str);
		else
			etEndDate.setText(str);
	}

}
