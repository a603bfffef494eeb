package com.melnero.gpad.application;

import android.database.SQLException;
import android.os.Handler;
import android.os.Message;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.AppContext;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.CapitalInfoRow;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.trade.data.model.RiskQuestion;
import com.melnero.gpad.trade.data.model.RiskScoreItem;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.DebugLog;
import com.tianfengzq.gpad.R;

import java.text.DecimalFormat;
import java.util.Vector;

public final class TradeRequests {
	PadApplication app;

	public TradeRequests(PadApplication appication) {
		this.app = appication;
	}

	public static int currentFunctionId;

	private int decimalPlaces;
	private Handler handler;
	private String accountId;
	private String accountType;
	private String activeCode;
	private DecimalFormat amountFormat;
	private byte[] buffer;
	private String lastMessage;
	String[] accountNames = null;
	String[] columnCodes = null;
	String[][] cachedRows = null;
	Vector rows = null;
	private boolean dictReady = false;
	String[] fieldCodes = { "1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167", "1162", "1156", "1151", "1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155" };


	/**
	 * 最大值
	 */
	private static int maxValue(int[] array) {
		int i = 0;
		for (int j = 0; j < array.length; ++j) {
			if (i <= array[j]) {
				i = array[j];
			}
		}
		return i;
	}

	private static int maxSmallNumericCode(String[][] matrix) {
		int i = 0;
		int j = matrix.length;
		for (int k = 0; k < j; ++k) {
			String str1 = matrix[k][0];
			int m = 0;
			for (int n = 0; n < str1.length(); ++n) {
				char c1 = str1.charAt(n);
				if ((c1 >= '0') && (c1 <= '9')) {
					m++;
				}
			}
			if (m != str1.length()) {
				continue;
			}
			int i1 = Integer.parseInt(matrix[k][0]);
			if (i1 >= 10) {
				continue;
			}
			if (i1 <= i) {
				i1 = i;
			}
			i = i1;
		}
		return i;
	}

	private static int indexOfKey(String[][] matrix, String s) {
		for (int i = 0; i < matrix.length; i++) {
			if (matrix[i][0].equalsIgnoreCase(s)) {
				return i;
			}
		}
		return 0;
	}

	private static String offsetCode(String code, Boolean shift) {
		int i = Integer.parseInt(code);
		if (shift) {
			i += 10;
		} else {
			++i;
		}
		return String.valueOf(i);
	}

	private void postMessage(int what, int arg1, int arg2, Object obj) {
		if (handler != null) {
			notifyRefresh();
			Message msg = handler.obtainMessage();
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	private void postMessage(int what, Object obj) {
		if (handler != null) {
			notifyRefresh();
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	private void postTableResult(int functionId, String[] columns,
			String[] data) {
		ListResult result = new ListResult(columns, null, null);
		result.setRowData(data);
		result.setCount(0);
		if ((functionId == 11133) || (functionId == 12141))
			postMessage(11137, 11133, 0, result);
		else if (functionId == 11909)
			postMessage(11137, 11909, 0, result);
		else
			postMessage(11137, result);

	}

	/**
	 * Stores the dictionary rows that follow startRow in the trade_dict table
	 * of the current account.
	 */
	private void saveTradeDict(RequestBuilder builder, int startRow, String functionId) {
		String account = TradeStore.getCurrentAccount();
		TradeDatabase.getInstance(app).clearAccount(account);
		TradeDatabase.getInstance(app).beginTransaction();
		try {
			int count = builder.getRowCount() - startRow - 1;
			String[] record = { account, functionId, "", "", "" };
			for (int i = 0; i < count; i++) {
				String entry = builder.getString(i + startRow + 1, "1326");
				int comma = entry.indexOf(",");
				String dictKey = entry.substring(0, comma);
				String rest = entry.substring(comma + 1);
				int countEnd = rest.indexOf(",");
				int itemCount = Integer.parseInt(rest.substring(0, countEnd));
				String items = rest.substring(countEnd + 1);
				String[] names = new String[itemCount];
				String[] codes = new String[itemCount];
				// each item has the form code=name:...,
				for (int j = 0; j < itemCount; j++) {
					int eq = items.indexOf("=");
					int colon = items.indexOf(":");
					int next = items.indexOf(",");
					names[j] = "";
					codes[j] = "";
					String code = items.substring(0, eq);
					names[j] = items.substring(eq + 1, colon);
					codes[j] = code;
					items = items.substring(next + 1);
				}
				record[2] = dictKey;
				for (int j = 0; j < names.length; j++) {
					record[3] = codes[j];
					record[4] = names[j];
					TradeDatabase.getInstance(app).insert("trade_dict", record);
				}
			}
			TradeDatabase.getInstance(app).setTransactionSuccessful();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			TradeDatabase.getInstance(app).endTransaction();
		}
	}

	private void postDefaultNotice() {
		postMessage(11101, 13006, 0, null);
	}

	public static void sendRequest(Request request) {
		AppContext.getInstance().getNetwork().send(request, 0, false);
	}

	private void sendRequestAsync(Request request, int mode)
	{
		if (handler != null)
			postRefreshMessage();
		AppContext.getInstance().getNetwork().send(request, mode, true);
	}

	private void sendRequestWithDialog(Request request, boolean showDialog) {
		if ((showDialog) && (handler != null)) {
			DebugLog.logStart();
			postRefreshMessage();
		}
		AppContext.getInstance().getNetwork().sendNow(request, false);
	}


	private void postMessageText(Response response, int what) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());
		String s = b.getString(0, "1208");
		postMessage(what, s);
	}

	private void handleOrderResult(Response response, boolean sendToHandler) {
		int i = 0;
		String s = null;
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());
		s = b.getString(0, "1042");
		if ((s == null) || (s.equals(""))) {
			s = b.getString(0, "1208");
		} else {
			s = "委托请求提交成功。合同号为：" + s;
			i = 1;
		}

		if (sendToHandler) {
			int arg = Integer.parseInt(b.getFunctionId());
			if (handler != null) {
				notifyRefresh();
				Message msg = handler.obtainMessage();
				msg.arg1 = i;
				msg.what = arg;
				msg.obj = s;
				handler.sendMessage(msg);
			}
		} else {
			postError(s);
		}
	}

	private void sendRecordRequest(RequestBuilder b) {
		Request request = new Request(
				new RequestItem[] { new RequestItem(b.getData()) }, 21000, 0);
		sendRequestAsync(request, 0);
	}

	private static int loadDictEntries(String rawData, RequestBuilder builder) {
		int dictCount = 0;
		int start = rawData.indexOf("\u000121000=");
		if (start != -1) {
			start += 7;
			int end = rawData.indexOf("\u000121000=", start) + 7;
			int off = rawData.indexOf("\u0001", end);
			if ((off != -1) && (off > end))
				dictCount = AlertDialogUtils.toInt(rawData.substring(end, off)
						.trim());
		}
		String[][] dictEntries = new String[dictCount][2];
		String[] stockTypes = new String[dictCount];
		for (int i = 0; i < dictCount; ++i) {
			dictEntries[i][0] = builder.getString(i + 1, "1021");
			dictEntries[i][1] = builder.getString(i + 1, "1019");
			stockTypes[i] = (builder.getString(i + 1, "1394") == null) ? "0" : builder
					.getString(i + 1, "1394");
		}
		if (dictCount > 0) {
			TradeSession.setSessionTable(dictEntries);
			TradeSession.setStockTypes(stockTypes);
		}
		return dictCount;
	}


	private void handleAccountInfo(Response response) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());
		String accountName = null;
		int count = b.getRowCount();
		for (int i = 0; i < count; ++i) {
			accountName = b.getString(i, "1208");
			AppConfig.riskCode = b.getString(i, "1322");
			AppConfig.riskName = b.getString(i, "1336");
		}
		postMessage(12069, accountName);
	}


	private void handleListResponse(Response response, int functionId) {
		String[] columnNames = null;
		String[] columnCodes = null;
		String[][] cached = TradeDatabase.getInstance(app).queryColumns(TradeStore.getCurrentAccount(),String.valueOf(functionId));
		if (cached != null && cached.length > 0) {
			columnNames = new String[cached.length];
			columnCodes = new String[cached.length];
			int k = 0;
			for(;  k < cached.length; k++) {
				columnCodes[k] = cached[k][0];
				columnNames[k] = cached[k][1];
			}
		} else if(functionId == 12133){
			columnNames = new String[]{"资金余额", "可用资金", "融券卖出资金当前余额", "融券卖出金额可用", "浮动盈亏", "资金帐号", "币种"};
			columnCodes = new String[]{"1077", "1078", "1471", "1490", "1064", "1017", "1028"};
		}else {
			columnNames = app.getResources().getStringArray(
					R.array.CAPITAL_INFO_ITEM_HEADERS);
			columnCodes = new String[] { "1028", "1077", "1078", "1065", "1087" };
		}

		CapitalInfoRow.headers = columnNames;
		CapitalInfoRow.codes = columnCodes;
		String currency = "--";
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());
		int rows = b.getRowCount();
		Vector v = new Vector(rows);
		for (int j = 0; j < rows; ++j) {
			String[] values = new String[columnNames.length];
			for (int m = 0; m < columnNames.length; ++m) {
				values[m] = b.getString(j, columnCodes[m]);
				if (values[m] == null)
					values[m] = "--";
				if (columnCodes[m].equals("1028"))
					currency = values[m];
			}
			String marketValue = (b.getString(j, "1415") == null) ? "0" : b.getString(j, "1415");
			v.add(new CapitalInfoRow(values, currency, marketValue));
		}
		postMessage(11105, v);
	}

	private static RequestBuilder newTradeResultSet(String functionId, String stockCode, String exchangeId, String pageIndex, String orderDirection,String a1002,String orderId) {
		return TradeSession.createRequest(functionId).put("1026", stockCode).put("1019", exchangeId)
				.put("1021", pageIndex).put("1003", "").put("1036", orderDirection).put("1041", a1002).put("1040", orderId);
	}

	private void handleRiskScores(Response response) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());

		String[] f = { "1322", "1336", "1354", "1355" };
		int rows = b.getRowCount();
		if (rows > 0) {
			Vector scores = new Vector();
			for (int i = 0; i < rows; ++i) {
				RiskScoreItem item = new RiskScoreItem();
				item.riskCode = b.getInt(i, f[0]);
				item.riskName = b.getString(i, f[1]);
				item.minScore = b.getInt(i, f[2]);
				item.maxScore = b.getInt(i, f[3]);
				item.remark = b.getString(i, "1273");
				scores.add(item);
			}
			postMessage(12079, scores);
		} else {
			postError("未能取到风险测评的评分信息，请重试。");
		}
	}

	private void handleStockDetails(Response response, int functionId) {
		String[] columnNames = null;
		String[] columnCodes = null;
		String[][] cached = TradeDatabase.getInstance(app).queryColumns(TradeStore.getCurrentAccount(),String.valueOf(functionId));

		if (cached != null && cached.length > 0) {
			columnNames = new String[cached.length];
			columnCodes = new String[cached.length];
			int k = 0;
			for(;  k < cached.length; k++) {
				columnCodes[k] = cached[k][0];
				columnNames[k] = cached[k][1];
			}
		} else if(functionId == 12131){
			columnNames = new String[]{"币种", "帐号类别", "交易所名称", "股东代码", "证券代码", "证券名称", "持仓数量", "证券数量", "可卖数量", "股份可用冻结数", "成本价格", "浮动盈亏", "实现盈亏", "最新市值", "当前价", "百 元利息"};
			columnCodes = new String[]{"1028", "1021", "1004", "1019", "1036", "1037", "1132", "1060", "1061", "1559", "1062", "1064", "1231", "1065", "1181", "1560"};
		}else {
			columnNames = app.getResources().getStringArray(
					R.array.STOCK_DETAIL_INFO_HEADERS);
			columnCodes = new String[] { "1037", "1060", "1061", "1181", "1062", "1064", "1065", "1036" };
		}

		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());
		int rowCount = b.getRowCount();
		if (rowCount > 0) {
			int colorMode = b.getHeaderInt("1289");
			String[][] values = new String[rowCount][columnNames.length];
			int[][] colors = new int[rowCount][columnNames.length];
			String[] markets = new String[rowCount];
			int s = -1;
			for (int row = 0; row < rowCount; ++row) {
				boolean flag = false;
				for (int col = 0; col < columnNames.length; ++col) {
					values[row][col] = b.getString(row, columnCodes[col]);
					if (values[row][col] == null)
						values[row][col] = "--";
					if (columnCodes[col].equals("1028")) {
						values[row][col] = TradeSession
								.formatCurrency(values[row][col]);
					} else if (columnCodes[col].equals("1214")) {
						values[row][col] = TradeSession
								.formatTradeFlag(values[row][col]);
					} else if (columnCodes[col].equals("1021")) {
						values[row][col] = TradeSession
								.formatAccountType(values[row][col]);
					}
					colors[row][col] = TradeSession.getColumnColor(col);
					if (columnCodes[col].equals("1036")) {
						markets[row] = values[row][col];
					}
					if (!columnCodes[col].equals("1064"))
						continue;
					if (values[row][col].equals("--"))
						continue;
					try {
						double profit = Double
								.parseDouble(values[row][col]);
						if (profit > 0.0D) {
							s = -65536;
						} else if (profit < 0.0D) {
							s = -16711936;
						} else {
							s = -1;
						}
						flag = true;

					} catch (NumberFormatException e) {
						DebugLog.logPoint();
						e.printStackTrace();
					}
				}
				if (!flag)
					continue;
				for (int col = 0; col < columnNames.length; ++col) {
					colors[row][col] = s;
				}
			}
			String[][] markets2 = new String[2][rowCount];
			for (int i = 0; i < rowCount; ++i) {
				markets2[0][i] = b.getString(i, "1036");
				markets2[1][i] = b.getString(i, "1037");
			}
			ListResult result = new ListResult(columnNames, values, colors);
			result.setStockInfo(markets2);
			result.setCount(colorMode);
			postMessage(11147, result);
		} else {
			ListResult result = new ListResult(columnNames, null, null);
			result.setCount(0);
			postMessage(11147, result);
		}
	}

	private void handleRiskQuestions(Response response) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());

		String[] fields = { "1360", "1381" };
		int rows = b.getRowCount();
		if (rows > 0) {
			Vector list = new Vector();
			for (int i = 0; i < rows; ++i) {
				RiskQuestion s = new RiskQuestion();

				s.question = b.getString(i, fields[0]);
				s.optionCount = Integer.parseInt(b.getString(i, fields[1]));
				int count = s.optionCount;
				RiskQuestion.maxOptionCount = Math.max(count, RiskQuestion.maxOptionCount);
				String field = fields[0];
				// option fields follow the question field; their scores sit 10 fields further on
				for (int i2 = 0; i2 < count; ++i2) {
					field = offsetCode(field, false);
					String field1 = offsetCode(field, true);
					s.options.add(b.getString(i, field));
					s.optionScores.add(b.getString(i, field1));
				}
				list.add(s);
			}
			postMessage(12185, list);
		} else {
			postError("未能取到风险测评的题目信息，请重试。");
		}
	}

	private void postResultText(Response response, int what) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getBody());
		String s = b.getString(0, "1208");
		DebugLog.logPoint();
		postMessage(what, s);
	}
}
