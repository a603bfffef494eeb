/*
 * Drives one cash-product screen. The constructor sets paging and query defaults, and refresh and
 * switchMenu rebuild the views and send the list request. handleMessage fills the table and loads
 * its first row into the form. Rows arrive as joined text in column 0 of the table's extra data,
 * which showRecord and onRowClick parse with ContractInfo into fundRecord. submit builds a summary
 * for a confirm dialog whose listener sends the operation; the server's reply text then leads to a
 * reload. Page turns move pageIndex, a row offset, and request again.
 */
package com.melnero.gpad.trade.fund;

import android.app.DatePickerDialog;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.Bounds;
import com.melnero.gpad.EntrustDialog;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.data.model.ContractInfo;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.ui.component.ResultTable;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.ToastUtil;

import java.util.Vector;

/**
 * Panel for one fund contract operation chosen by businessType. Each of 12305, 12297, 12307 and
 * 12493 inflates its own form above a shared ResultTable. Any other type, 12009 included, shows
 * only the table.
 */
public final class CashProductPanel extends BaseLayout implements DatePickerDialog.OnDateSetListener {
	private Button openButton;
	private EditText cancelCompanyEdit;
	private EditText cancelCodeEdit;
	private TextView cancelNameText;
	private EditText cancelShareEdit;
	private Button cancelButton;
	/**
	 * The last parsed row, read by the confirm listener and by sendOrder; it is null until a row
	 * has been loaded.
	 */
	String[] fundRecord;
	private int startYear;
	private int endYear;
	private int startMonth;
	private int endMonth;
	private int startDay;
	private int endDay;
	/**
	 * The form for businessType, or null when the type has none; its height is subtracted from the
	 * table's height.
	 */
	private LinearLayout formLayout;
	/**
	 * Recreated by every initViews call, so its rows and scroll position are lost on each refresh.
	 */
	private ResultTable table;
	private String[] headers;
	/**
	 * Rows and colours of the last list reply, which onResize reuses to refill the table.
	 */
	private String[][] tableData;
	private int[][] tableColors;
	/**
	 * Package-level, like codeEdit, amountEdit and statusSpinner, so the confirm listener can read
	 * them. The 12305 and 12493 forms share these fields, and each binds them to its own views.
	 */
	EditText companyEdit;
	EditText codeEdit;
	private EditText availableEdit;
	private TextView nameText;
	EditText amountEdit;
	Spinner statusSpinner;
	private Button confirmButton;
	private EditText openCodeEdit;
	private EditText openNameEdit;
	EditText openAmountEdit;
	/**
	 * Rows asked for per request: 50 after a rebuild, 35 after a reload, and 10 or 25 when paging.
	 */
	int pageSize;
	/**
	 * The row offset of the next request, not a page number: paging forward sets it to the last
	 * shown index plus one.
	 */
	int pageIndex;
	/**
	 * The offset of the last list placed in the table, used to choose the start row and the scroll
	 * direction.
	 */
	private int lastPageIndex;
	String statusFlag;
	private String startDate;
	private String endDate;
	private String queryCode;
	private String queryName;
	private String queryCompany;
	private String queryStatus;
	private int selectedIndex;
	String selectedDate;
	String[] dateValues;
	/**
	 * Chooses whether the next onDateSet stores a start or an end date; it starts as true.
	 */
	boolean isStartDate;
	private ShowDialogTouchListener touchListener;
	/**
	 * Package-level so the confirm listener can branch on it; switchMenu replaces it.
	 */
	int businessType;

	/**
	 * No views are built here; initViews builds them, and init's default load reaches initViews
	 * through refresh.
	 */
	public CashProductPanel(LinearLayout layout, TradeBaseActivity tradeBaseActivity, int businessType) {
		super(layout, tradeBaseActivity);
		pageSize = 50;
		pageIndex = 0;
		lastPageIndex = 0;
		statusFlag = "0";
		startDate = "";
		endDate = "";
		queryCode = "";
		queryName = "";
		queryCompany = "";
		queryStatus = "";
		selectedIndex = -1;
		selectedDate = "";
		dateValues = new String[1];
		isStartDate = true;
		touchListener = new ShowDialogTouchListener(this);
		this.businessType = businessType;
	}

	/**
	 * The confirm button runs CashProductConfirmListener and the cancel button runs
	 * DismissDialogListener, each given this panel.
	 */
	private void showConfirmDialog(String title, String message) {
		AlertDialogUtils.createAlertDialog(activity, title, message, activity
				.getString(com.tianfengzq.gpad.R.string.confirm),
				activity.getString(com.tianfengzq.gpad.R.string.cancel),
				new CashProductConfirmListener(this),
				new DismissDialogListener(this)).show();
	}

	/**
	 * Rebuilds the whole panel: the old views are removed, the form for businessType (or none) is
	 * inflated, and a new table is added below it. Paging is reset so the next response is handled
	 * as a first page.
	 */
	private void initViews() {
		container.removeAllViews();
		// Vertical, so the form sits above the table.
		container.setOrientation(LinearLayout.VERTICAL);
		if (this.businessType == 12305) {
			formLayout = (LinearLayout) inflater.inflate(
					com.tianfengzq.gpad.R.layout.transaction_months_edit,
					null);
			// In this form companyEdit is bound to et_fundcode_out and codeEdit to
			// et_fund_company. showRecord fills them with record fields 3 and 4. Only the amount
			// and the spinner take input.
			companyEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fundcode_out);
			companyEdit.setEnabled(false);
			codeEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company);
			codeEdit.setEnabled(false);
			nameText = (TextView) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.tv_fund_name);
			availableEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company2);
			availableEdit.setEnabled(false);
			amountEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company3);
			statusSpinner = (Spinner) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company5);
			// The label order matters: position 0 becomes statusFlag "0" and position 1 becomes
			// "1", and showRecord selects position 1 for a stored "1".
			ArrayAdapter adapter = new ArrayAdapter(activity,
					android.R.layout.simple_spinner_item,
					new String[] { "正常", "停止" });
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusSpinner.setAdapter(adapter);
			statusSpinner
					.setOnItemSelectedListener(new StatusSpinnerListener(this));
			confirmButton = (Button) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.btn_confirm);
			if (formLayout != null) {
				confirmButton.setOnClickListener(new ModifyClickListener(this));
			}
		} else if (this.businessType == 12297) {
			formLayout = (LinearLayout) inflater.inflate(
					com.tianfengzq.gpad.R.layout.transaction_months_open,
					null);
			// The open form has only the amount to type; the code and name come from the chosen
			// row.
			openCodeEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fundcode_out);
			openCodeEdit.setEnabled(false);
			openNameEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company);
			openNameEdit.setEnabled(false);
			openAmountEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company2);
			openButton = (Button) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.btn_confirm);
			if (formLayout != null) {
				openButton.setOnClickListener(new OpenClickListener(this));
			}
		} else if (this.businessType == 12307) {
			formLayout = (LinearLayout) inflater.inflate(
					com.tianfengzq.gpad.R.layout.transaction_months_cancel,
					null);
			// Every cancel field is disabled, so the form only shows the row being cancelled.
			cancelCompanyEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fundcode_out);
			cancelCompanyEdit.setEnabled(false);
			cancelCodeEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company);
			cancelCodeEdit.setEnabled(false);
			cancelNameText = (TextView) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.tv_fund_name);
			cancelShareEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company3);
			cancelShareEdit.setEnabled(false);
			cancelButton = (Button) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.btn_confirm);
			if (formLayout != null) {
				cancelButton.setOnClickListener(new CancelClickListener(this));
			}
		} else if (this.businessType == 12493) {
			formLayout = (LinearLayout) inflater.inflate(
					com.tianfengzq.gpad.R.layout.transaction_months_redeem,
					null);
			// Redeem rebinds companyEdit, codeEdit, amountEdit and statusSpinner, so these fields
			// belong to whichever of 12305 and 12493 was built last.
			companyEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fundcode_out);
			companyEdit.setEnabled(false);
			codeEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company);
			codeEdit.setEnabled(false);
			nameText = (TextView) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.tv_fund_name);
			availableEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company2);
			availableEdit.setEnabled(false);
			amountEdit = (EditText) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company3);
			statusSpinner = (Spinner) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.et_fund_company5);
			// Same index convention as the status spinner: position 1 is sent as flag "1" on
			// redeem.
			ArrayAdapter adapter = new ArrayAdapter(activity,
					android.R.layout.simple_spinner_item,
					new String[] { "巨额取消", "巨额顺延" });
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusSpinner.setAdapter(adapter);
			statusSpinner
					.setOnItemSelectedListener(new RedeemSpinnerListener(this));
			confirmButton = (Button) formLayout
					.findViewById(com.tianfengzq.gpad.R.id.btn_confirm);
			if (formLayout != null) {
				confirmButton.setOnClickListener(new RedeemClickListener(this));
			}
		} else {
			// 12009 and unknown types get no form, so getFormHeight then returns 0.
			formLayout = null;
		}
		// The form is added before the table so it sits above it.
		if (formLayout != null) {
			container.addView(formLayout);
		}
		// Reset here so the first reply after a rebuild counts as a first page: pageIndex equals
		// lastPageIndex and the new table is empty, which gives start row 1.
		pageSize = 50;
		lastPageIndex = 0;
		pageIndex = 0;
		// The old table went out with the other views. The new one shows three blank headers until
		// a reply sets the real ones.
		table = new ResultTable(activity);
		table.setHeaders(new String[] { "", "", "" });
		// Height is the screen minus the top bar, the frame's top and bottom bars and the form.
		// getFormHeight is 0 until the form has been laid out, so the bounds are computed again
		// when data arrives and on layout changes.
		table.setBounds(new Bounds(0, 0, getContentWidth(),
				AppConfig.screenHeight
						- AppConfig.header.getHeight()
						- activity.getHeaderBar().getTitleHeight()
						- activity.getHeaderBar().getBottomHeight()
						- getFormHeight()),
				LinearLayout.class);
		// The top offset adds the same form height, so it too leaves out the form until layout.
		table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + getFormHeight());
		container.addView(table);
	}

	/**
	 * Loads row i of the table's extra data into the form, parsed by ContractInfo.parse. The
	 * parsed row is kept in fundRecord for the confirm step. Nothing happens when the table holds
	 * no rows. i must be below the row count.
	 */
	private void showRecord(int i) {
		if (businessType == 12305) {
			Vector data = table.getExtraData(0);
			if (data.size() > 0) {
				// Fields 3, 4, 5 and 12 fill the company, code, name and available amount.
				fundRecord = ContractInfo.parse((String) data.get(i));
				companyEdit.setText(fundRecord[3]);
				codeEdit.setText(fundRecord[4]);
				nameText.setText(fundRecord[5]);
				availableEdit.setText(fundRecord[12]);
				// "1" selects position 1, any other value position 0.
				if (fundRecord[11].equals("1")) {
					statusSpinner.setSelection(1);
				} else {
					statusSpinner.setSelection(0);
				}
			}
		} else if (businessType == 12493) {
			Vector data = table.getExtraData(0);
			if (data.size() > 0) {
				fundRecord = ContractInfo.parse((String) data.get(i));
				companyEdit.setText(fundRecord[3]);
				codeEdit.setText(fundRecord[4]);
				nameText.setText(fundRecord[5]);
				availableEdit.setText(fundRecord[12]);
				// Redeem reads field 14 instead of 11, under the same rule.
				if (fundRecord[14].equals("1")) {
					statusSpinner.setSelection(1);
				} else {
					statusSpinner.setSelection(0);
				}
			}
		} else if (businessType == 12297) {
			Vector data = table.getExtraData(0);
			if (data.size() > 0) {
				// The open form shows only the code and name, fields 4 and 5.
				fundRecord = ContractInfo.parse((String) data.get(i));
				openCodeEdit.setText(fundRecord[4]);
				openNameEdit.setText(fundRecord[5]);
			}
		} else if (businessType == 12307) {
			Vector data = table.getExtraData(0);
			if (data.size() > 0) {
				fundRecord = ContractInfo.parse((String) data.get(i));
				cancelCompanyEdit.setText(fundRecord[3]);
				cancelCodeEdit.setText(fundRecord[4]);
				cancelNameText.setText(fundRecord[5]);
				// Field 12 is shown here as the share held.
				cancelShareEdit.setText(fundRecord[12]);
			}
		}
	}

	/**
	 * Pads to at least two digits: 7 gives "07" and 12 stays "12".
	 */
	private static String twoDigits(int i) {
		return i >= 10 ? String.valueOf(i)
				: new StringBuilder("0").append(String.valueOf(i)).toString();
	}

	/**
	 * 0 when there is no form, so the table takes the full height.
	 */
	private int getFormHeight() {
		return formLayout == null ? 0 : formLayout.getHeight();
	}

	/**
	 * 12297 asks for the open list and 12009 for the entrust query. Every other type asks for the
	 * contract list at the current page.
	 */
	private void requestData() {
		// 12297 and the contract list send pageIndex as the offset and pageSize as the count. The
		// entrust query sends neither, so paging does not apply to 12009.
		if (businessType == 12297) {
			activity.getTradeRequests().requestOpenList(pageIndex, pageSize);
		} else if (businessType == 12009) {
			activity.getTradeRequests().requestEntrustQuery();
		} else {
			activity.getTradeRequests().requestContractList(pageIndex, pageSize);
		}
	}

	/**
	 * Rows per request when paging by scroll: 10 in screen mode 0, 25 otherwise.
	 */
	private void updatePageSize() {
		if (activity.getLayoutType() == 0) {
			pageSize = 10;
		} else {
			pageSize = 25;
		}
	}

	@Override
	public final void refresh() {
		// Rebuilding first means the reply always lands in a fresh, empty table.
		initViews();
		requestData();
	}

	/**
	 * Switching type rebuilds the form and table and requests data for the new type.
	 */
	public final void switchMenu(int businessType) {
		// Set before initViews, because initViews picks the form by this field.
		this.businessType = businessType;
		initViews();
		requestData();
	}

	/**
	 * For 12297, 12307 and 12305 the text is shown in a dialog whose confirm requests the list
	 * again. 12493 and 12009 toast the text and reload from the first page. The contract and
	 * redemption lists (11137 of 12301/12521) fill the table; other replies are not the panel's.
	 */
	@Override
	public final void handleMessage(Message message) {
		if (message.what == 12297 || message.what == 12307
				|| message.what == 12305) {
			AlertDialogUtils.createAlertDialog(activity, activity
					.getString(com.tianfengzq.gpad.R.string.system_information),
					(String) message.obj,
					activity.getString(com.tianfengzq.gpad.R.string.confirm),
					null, new RetryDialogListener(this), null).show();
		} else if (message.what != 1) {
			// The table is cleared and paging is reset before requesting, so the reply is placed
			// as a new first page with 35 rows.
			if (message.what == 12493 || message.what == 12009) {
				// Here message.obj is the server's text.
				ToastUtil.showMessage((String) message.obj, activity);
				table.clearRows();
				lastPageIndex = 0;
				pageIndex = 0;
				// 35 is used only for this reload; the next page turn replaces it through
				// updatePageSize.
				pageSize = 35;
				requestData();
			} else if (message.what == 11137 && (message.arg1 == 12301 || message.arg1 == 12521)) {
				ListResult listResult = (ListResult) message.obj;
				headers = listResult.getHeaders();
				tableData = listResult.getRows();
				tableColors = listResult.getColors();
				table.setHeaders(headers);
				table.setTotalCount(listResult.getTotalCount());
				// The total, not the rows array, decides the empty toast; rows are still placed
				// whenever tableData is not null.
				if (listResult.getTotalCount() == 0) {
					ToastUtil.showMessage(activity
							.getString(com.tianfengzq.gpad.R.string.empty_data),
							activity);
				}
				// The bounds are computed again here, because by now the form may have a laid-out
				// height.
				table.setBounds(new Bounds(0, 0, getContentWidth(),
						AppConfig.screenHeight
								- AppConfig.header.getHeight()
								- activity.getHeaderBar().getTitleHeight()
								- activity.getHeaderBar().getBottomHeight()
								- getFormHeight()),
						LinearLayout.class);
				table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + getFormHeight());
				// This path always adds the tree-menu offset, unlike onResize, which applies it
				// only when the width is narrower than the screen.
				table.setLeftOffset(AlertDialogUtils.getDimenPixels(activity,
						com.tianfengzq.gpad.R.dimen.tree_menu_width)
						+ 2);
				table.setStartIndex(pageIndex);
				// A reply without rows leaves the table and lastPageIndex as they were.
				if (tableData != null) {
					int startRow;
					// A repeat of the current page into a table that already has rows uses start
					// row 0. A different page or an empty table uses 1.
					if (pageIndex == lastPageIndex && table.getRowCount() > 0) {
						startRow = 0;
					} else {
						// Example: after a reload the table is empty and both offsets are 0, so
						// the start row is 1; paging forward to offset 50 also gives 1.
						startRow = 1;
					}
					table.setData(startRow, tableData, tableColors);
					// Extra data is placed from row 1 with the table's extra columns; column 0 is
					// the text that showRecord and onRowClick parse.
					table.setExtraData(1,
							ResultTable.EXTRA_COLUMNS, listResult.getExtraData());
					table.notifyDataChanged();
					// The view follows the new page. It scrolls down only once at least 65 rows
					// are loaded, and scrolls up whenever an earlier page arrived. lastPageIndex
					// then records the page shown.
					if (pageIndex != lastPageIndex) {
						if (pageIndex > lastPageIndex) {
							if (table.getRowCount() >= 65) {
								// Example: moving from offset 25 to 50 scrolls down only when the
								// table holds 65 or more rows.
								table.scrollDown();
							}
						} else {
							table.scrollUp();
						}
					}
					lastPageIndex = pageIndex;
				}
				// The form always shows the first row of the reply. With no rows it keeps its
				// previous content.
				showRecord(0);
			}
		}
	}

	@Override
	public final void onTouch(MotionEvent motionEvent) {
		// Touches that arrive before the first initViews find no table and are dropped.
		if (table != null) {
			table.handleTouch(motionEvent);
		}
	}

	/**
	 * Refits the table to the new width, capped at the screen width. When the width is narrower
	 * than the screen, the table is shifted by tree_menu_width plus 2 pixels.
	 */
	@Override
	public final void onResize(Bounds bounds, boolean z) {
		int startRow = 0;
		// Example: a 1280-pixel screen with a bounds width of 1040 gives width 1040 plus the menu
		// offset; a bounds width of 1280 or more gives width 1280 and offset 0.
		table.setBounds(new Bounds(0, 0, Math.min(AppConfig.screenWidth, bounds.getWidth()),
				AppConfig.screenHeight - AppConfig.header.getHeight()
						- activity.getHeaderBar().getTitleHeight()
						- activity.getHeaderBar().getBottomHeight()
						- getFormHeight()), LinearLayout.class);
		if (AppConfig.screenWidth > bounds.getWidth()) {
			table.setLeftOffset(AlertDialogUtils.getDimenPixels(activity,
					com.tianfengzq.gpad.R.dimen.tree_menu_width)
					+ 2);
		} else {
			table.setLeftOffset(0);
		}
		// An empty table uses start row 1, as for a first page. tableData is still null if no list
		// has arrived yet.
		if (table.getRows().size() <= 0) {
			startRow = 1;
		}
		// Refills the table with the last reply's rows so it redraws at the new size.
		table.setData(startRow, tableData, tableColors);
		table.setTopOffset(AppConfig.contentTop + activity.getHeaderBar().getTitleHeight() + getFormHeight());
		// Layout is updated after the data and offsets are set. postInvalidate queues the redraw,
		// so it can be called off the UI thread.
		table.updateLayout();
		table.postInvalidate();
	}

	/**
	 * z true is the top edge. It loads the page ending just before the first shown row, clamped at
	 * 0: first index 30 with size 25 gives 5, and first index 20 gives 0. At page 0 nothing is
	 * requested. z false is the bottom edge, which loads from the row after the last one while
	 * more exist. Both ask for the list of the business type (requestData).
	 */
	@Override
	public final void pageTurning(boolean z) {
		if (z) {
			if (pageIndex > 0) {
				// pageSize is updated before it is used in the offset.
				updatePageSize();
				pageIndex = table.getFirstIndex() - pageSize > 0 ? table
						.getFirstIndex()
						- pageSize
						: 0;
				requestData();
			}
		} else if (table.getRows() != null) {
			// When the table reports no further rows, nothing is requested.
			if (table.hasNextPage()) {
				// Example: shown rows ending at index 49 set the offset to 50.
				pageIndex = table.getLastIndex() + 1;
				updatePageSize();
				requestData();
			}
		}
	}

	/**
	 * Checks the form and shows a confirm dialog that summarises it. Nothing is sent until
	 * CashProductConfirmListener runs. An empty amount or redeem share stops here with a toast. Cancel
	 * needs no input. Only emptiness is checked.
	 */
	protected final void submit() {
		if (businessType == 12305) {
			if (amountEdit.getText().toString().equals("")) {
				ToastUtil.showMessage("触发金额必须填写", activity);
				return;
			}
			// Each line is a label, the field's text and a newline. The text is read from the form
			// at this moment, so an amount typed after showRecord appears in the summary.
			String str = new StringBuilder(String.valueOf(""))
					.append("登记公司：").append(companyEdit.getText().toString())
					.append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("产品代码：")
					.append(codeEdit.getText().toString()).append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("产品名称：")
					.append(nameText.getText().toString()).append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("可取资金：")
					.append(availableEdit.getText().toString()).append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("触发金额：")
					.append(amountEdit.getText().toString()).append("\n").toString();
			// Spinner position 1 is shown as 停止, matching the "1" sent on confirm.
			showConfirmDialog("是否确认修改",
					new StringBuilder(String.valueOf(str))
							.append("产品状态：").append(
									statusSpinner.getSelectedItemPosition() == 1 ? "停止"
											: "正常").append("\n").toString());
		} else if (businessType == 12297) {
			if (openAmountEdit.getText().toString().equals("")) {
				ToastUtil.showMessage("触发金额必须填写", activity);
				return;
			}
			String str = new StringBuilder(String.valueOf(""))
					.append("产品代码：").append(openCodeEdit.getText().toString())
					.append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("产品名称：")
					.append(openNameEdit.getText().toString()).append("\n").toString();
			// The open summary lists only the code, the name and the amount.
			showConfirmDialog("是否确认开通",
					new StringBuilder(String.valueOf(str)).append("触发金额：")
							.append(openAmountEdit.getText().toString()).append("\n")
							.toString());
		} else if (businessType == 12307) {
			String str = new StringBuilder(String.valueOf(""))
					.append("登记公司：").append(cancelCompanyEdit.getText().toString())
					.append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("产品代码：")
					.append(cancelCodeEdit.getText().toString()).append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("产品名称：")
					.append(cancelNameText.getText().toString()).append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("产品份额：")
					.append(cancelShareEdit.getText().toString()).append("\n").toString();
			// Cancel adds a fixed notice line after the share.
			showConfirmDialog("是否确认取消",
					new StringBuilder(String.valueOf(str)).append(
							"分红日前解约当季只能享受活期利率\n").toString());
		} else if (businessType == 12493) {
			if (amountEdit.getText().toString().equals("")) {
				ToastUtil.showMessage("赎回份额必须填写", activity);
				return;
			}
			// Redeem puts the code and name on one line, separated by a space.
			String str = new StringBuilder(String.valueOf(""))
					.append("产品代码：").append(codeEdit.getText().toString())
					.append(" ").append(nameText.getText().toString()).append(
							"\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("可赎份额：")
					.append(availableEdit.getText().toString()).append("\n").toString();
			str = new StringBuilder(String.valueOf(str)).append("赎回份额：")
					.append(amountEdit.getText().toString()).append("\n").toString();
			showConfirmDialog("资金宝赎回确认",
					new StringBuilder(String.valueOf(str)).append("巨额赎回：")
							.append(
									statusSpinner.getSelectedItemPosition() == 1 ? "巨额顺延"
											: "巨额取消").append("\n").toString());
		}
	}

	/**
	 * For 12009, row i opens an EntrustDialog from fields 0 to 5, with fields 2 and 3 joined by
	 * two spaces. An out-of-range i does nothing. Other types load the row into the form.
	 */
	public final void onRowClick(int i) {
		if (businessType == 12009) {
			if (i >= 0) {
				Vector data = table.getExtraData(0);
				if (i < data.size()) {
					// fundRecord is kept so that sendOrder can later read field 6 of this row.
					this.fundRecord = ContractInfo.parse((String) data.get(i));
					new EntrustDialog(this.activity, this.businessType,
							this.fundRecord[0], this.fundRecord[1],
							new StringBuilder(String.valueOf(this.fundRecord[2]))
									.append("  ").append(this.fundRecord[3])
									.toString(), this.fundRecord[4],
							this.fundRecord[5]);
				}
			}
		} else {
			showRecord(i);
		}
	}

	@Override
	public final void refreshView() {
		// Only redraws with the data last set, and does nothing before the table exists.
		if (table != null) {
			table.postInvalidate();
		}
	}

	/**
	 * Withdraws using field 6 of the last selected row. onRowClick must have set fundRecord first.
	 */
	@Override
	public final void sendOrder() {
		// Other types ignore this call; their sends go through CashProductConfirmListener instead.
		if (businessType == 12009) {
			activity.getTradeRequests()
					.withdrawEntrust(this.fundRecord[6]);
		}
	}

	/**
	 * Stores the pick as the start or end date depending on isStartDate, then builds a yyyyMMdd
	 * string. Month index 2 with day 5 ends in "0305".
	 */
	@Override
	public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
		// isStartDate is not changed here, so successive picks keep going to the same date until
		// something else switches it.
		if (isStartDate) {
			startYear = year;
			startMonth = month;
			startDay = dayOfMonth;
		} else {
			endYear = year;
			endMonth = month;
			endDay = dayOfMonth;
		}
		if (isStartDate) {
			year = startYear;
			month = startMonth;
			dayOfMonth = startDay;
		} else {
			year = endYear;
			month = endMonth;
			dayOfMonth = endDay;
		}
		// DatePicker months start at 0
		month++;
		String str = new StringBuilder(String.valueOf(year)).append(twoDigits(month))
				.append(twoDigits(dayOfMonth)).toString();
	}
}
