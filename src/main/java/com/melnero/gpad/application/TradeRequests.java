package com.melnero.gpad.application;

import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.AppContext;
import com.melnero.gpad.net.OutgoingPacket;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.RequestException;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.ByteCodec;
import com.melnero.gpad.trade.data.ByteWriter;
import com.melnero.gpad.trade.data.Crypto;
import com.melnero.gpad.trade.data.RawRequest;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeMode;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.BrokerInfo;
import com.melnero.gpad.trade.data.model.CapitalInfoRow;
import com.melnero.gpad.trade.data.model.ContractInfo;
import com.melnero.gpad.trade.data.model.CustomerInfo;
import com.melnero.gpad.trade.data.model.FundDetail;
import com.melnero.gpad.trade.data.model.MaxQuantityInfo;
import com.melnero.gpad.trade.data.model.FundListEntry;
import com.melnero.gpad.trade.data.model.FundCompany;
import com.melnero.gpad.trade.data.model.FundOrder;
import com.melnero.gpad.trade.data.model.GridResult;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.trade.data.model.OrderRecord;
import com.melnero.gpad.trade.data.model.PageData;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.trade.data.model.RiskLevelInfo;
import com.melnero.gpad.trade.data.model.RiskQuestion;
import com.melnero.gpad.trade.data.model.RiskScoreItem;
import com.melnero.gpad.trade.data.model.TableResult;
import com.melnero.gpad.trade.data.model.TradeAccountInfo;
import com.melnero.gpad.trade.data.model.TradeItem;
import com.melnero.gpad.util.AlertDialogUtils;
import com.melnero.gpad.util.AmountFormatter;
import com.melnero.gpad.util.DebugLog;
import com.melnero.gpad.util.HandlerUtil;
import com.melnero.gpad.view.InitScreen;
import com.tianfengzq.gpad.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class TradeRequests {
	PadApplication app;

	public TradeRequests(PadApplication application) {
		this.app = application;
	}

	/**
	 * 当前功能号
	 */
	// Function code of the last request that records it before being sent (an order, a transfer,
	// a fund order); sendRequestAsync hands it to that request's time-out.
	public static int currentFunctionId;
	// currentFunctionId of the trade request sent last, 0 for a query: its time-out dialog.
	private int timedFunctionId;

	private int decimalPlaces;
	/**
	 * Only one page handler is bound at a time; unsubscribe clears it only for the matching
	 * handler.
	 */
	private Handler handler;// 针对不同的页面使用不同的Handler
	private String accountId;
	private String accountType;
	private String activeCode;
	private DecimalFormat amountFormat;
	private byte[] buffer;
	private String lastMessage;
	/**
	 * accountNames and columnCodes are parallel arrays: entry i of accountNames is the header for
	 * the column whose field code is columnCodes[i]. Both stay null until loadHeaders assigns
	 * them.
	 */
	String[] accountNames = null;
	String[] columnCodes = null;
	/**
	 * When loadHeaders finds a stored table it sets only this field and leaves accountNames and
	 * columnCodes holding whatever an earlier call left, or null.
	 */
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
		result.setFieldCodes(data);
		result.setTotal(0);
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
	void saveTradeDict(RequestBuilder builder, int startRow, String functionId) {
		String account = TradeStore.getAccountKey();
		AppContext.getInstance(app).beginTransaction();
		try {
			AppContext.getInstance(app).clearAccount(account);
			int count = builder.getRowCount() - startRow - 1;
			String[] record = { account, functionId, "", "", "" };
			for (int i = 0; i < count; i++) {
				String entry = builder.get(i + startRow + 1, "1326");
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
					AppContext.getInstance(app).insert("trade_dict", record);
				}
			}
			AppContext.getInstance(app).setTransactionSuccessful();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			AppContext.getInstance(app).endTransaction();
		}
	}

	void postDefaultNotice() {
		postMessage(11101, 13006, 0, null);
	}

	public static void sendRequest(Request request) {
		AppContext.getInstance().getNetwork().sendRequest(request, 0, false);
	}

	private void sendRequestAsync(Request request, int mode)
	{
		timedFunctionId = currentFunctionId;
		currentFunctionId = 0;
		if (handler != null)
			postRefreshMessage();
		AppContext.getInstance().getNetwork().sendRequest(request, mode, true);
	}

	private void sendRequestWithDialog(Request request, boolean showDialog) {
		if ((showDialog) && (handler != null)) {
			DebugLog.logStart();
			postRefreshMessage();
		}
		AppContext.getInstance().getNetwork().sendQueuedRequest(request, false);
	}


	private void postMessageText(Response response, int what) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());
		String s = b.get(0, "1208");
		postMessage(what, s);
	}

	private void handleOrderResult(Response response, boolean sendToHandler) {
		int i = 0;
		String s = null;
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());
		s = b.get(0, "1042");
		if ((s == null) || (s.equals(""))) {
			s = b.get(0, "1208");
		} else {
			s = "委托请求提交成功。合同号为：" + s;
			i = 1;
		}

		if (sendToHandler) {
			int arg = Integer.parseInt(b.getId());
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
				new RequestItem[] { new RequestItem(b.build()) }, 21000, 0);
		sendRequestAsync(request, 0);
	}

	static int loadDictEntries(String rawData, RequestBuilder builder) {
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
			dictEntries[i][0] = builder.get(i + 1, "1021");
			dictEntries[i][1] = builder.get(i + 1, "1019");
			stockTypes[i] = (builder.get(i + 1, "1394") == null) ? "0" : builder
					.get(i + 1, "1394");
		}
		if (dictCount > 0) {
			TradeSession.setHolderAccounts(dictEntries);
			TradeSession.setStockTypes(stockTypes);
		}
		return dictCount;
	}


	private void handleAccountInfo(Response response) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());
		String accountName = null;
		int count = b.getRowCount();
		for (int i = 0; i < count; ++i) {
			accountName = b.get(i, "1208");
			AppConfig.riskCode = b.get(i, "1322");
			AppConfig.riskName = b.get(i, "1336");
		}
		postMessage(12069, accountName);
	}


	private void handleListResponse(Response response, int functionId) {
		String[] columnNames = null;
		String[] columnCodes = null;
		String[][] cached = AppContext.getInstance(app).queryColumns(TradeStore.getAccountKey(),String.valueOf(functionId));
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
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());
		int rows = b.getRowCount();
		Vector v = new Vector(rows);
		for (int j = 0; j < rows; ++j) {
			String[] values = new String[columnNames.length];
			for (int m = 0; m < columnNames.length; ++m) {
				values[m] = b.get(j, columnCodes[m]);
				if (values[m] == null)
					values[m] = "--";
				if (columnCodes[m].equals("1028"))
					currency = values[m];
			}
			String marketValue = (b.get(j, "1415") == null) ? "0" : b.get(j, "1415");
			v.add(new CapitalInfoRow(values, currency, marketValue));
		}
		postMessage(11105, v);
	}

	private static RequestBuilder newTradeResultSet(String functionId, String stockCode, String exchangeId, String pageIndex, String orderDirection,String a1002,String orderId) {
		return TradeSession.buildRequest(functionId).put("1026", stockCode).put("1019", exchangeId)
				.put("1021", pageIndex).put("1003", "").put("1036", orderDirection).put("1041", a1002).put("1040", orderId);
	}

	private void handleRiskScores(Response response) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());

		String[] f = { "1322", "1336", "1354", "1355" };
		int rows = b.getRowCount();
		if (rows > 0) {
			Vector scores = new Vector();
			for (int i = 0; i < rows; ++i) {
				RiskScoreItem item = new RiskScoreItem();
				item.riskCode = b.getInt(i, f[0]);
				item.riskName = b.get(i, f[1]);
				item.minScore = b.getInt(i, f[2]);
				item.maxScore = b.getInt(i, f[3]);
				item.remark = b.get(i, "1273");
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
		String[][] cached = AppContext.getInstance(app).queryColumns(TradeStore.getAccountKey(),String.valueOf(functionId));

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

		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());
		int rowCount = b.getRowCount();
		if (rowCount > 0) {
			int colorMode = b.getInt("1289");
			String[][] values = new String[rowCount][columnNames.length];
			int[][] colors = new int[rowCount][columnNames.length];
			String[] markets = new String[rowCount];
			int s = -1;
			for (int row = 0; row < rowCount; ++row) {
				boolean flag = false;
				for (int col = 0; col < columnNames.length; ++col) {
					values[row][col] = b.get(row, columnCodes[col]);
					if (values[row][col] == null)
						values[row][col] = "--";
					if (columnCodes[col].equals("1028")) {
						values[row][col] = TradeSession
								.currencyName(values[row][col]);
					} else if (columnCodes[col].equals("1214")) {
						values[row][col] = TradeSession
								.cancelName(values[row][col]);
					} else if (columnCodes[col].equals("1021")) {
						values[row][col] = TradeSession
								.accountTypeName(values[row][col]);
					}
					colors[row][col] = TradeSession.getTextColor(col);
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
				markets2[0][i] = b.get(i, "1036");
				markets2[1][i] = b.get(i, "1037");
			}
			ListResult result = new ListResult(columnNames, values, colors);
			result.setExtraRows(markets2);
			result.setTotal(colorMode);
			postMessage(11147, result);
		} else {
			ListResult result = new ListResult(columnNames, null, null);
			result.setTotal(0);
			postMessage(11147, result);
		}
	}

	private void handleRiskQuestions(Response response) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());

		String[] fields = { "1360", "1381" };
		int rows = b.getRowCount();
		if (rows > 0) {
			Vector list = new Vector();
			for (int i = 0; i < rows; ++i) {
				RiskQuestion s = new RiskQuestion();

				s.question = b.get(i, fields[0]);
				s.optionCount = Integer.parseInt(b.get(i, fields[1]));
				int count = s.optionCount;
				RiskQuestion.maxOptionCount = Math.max(count, RiskQuestion.maxOptionCount);
				String field = fields[0];
				// option fields follow the question field; their scores sit 10 fields further on
				for (int i2 = 0; i2 < count; ++i2) {
					field = offsetCode(field, false);
					String field1 = offsetCode(field, true);
					s.optionLabels.add(b.get(i, field));
					s.optionScores.add(b.get(i, field1));
				}
				list.add(s);
			}
			postMessage(12185, list);
		} else {
			postError("未能取到风险测评的题目信息，请重试。");
		}
	}

	private void postResultText(Response response, int what) {
		RequestBuilder b = RequestBuilder.parse(response.getItems()[0].getData());
		String s = b.get(0, "1208");
		DebugLog.logPoint();
		postMessage(what, s);
	}


    /**
     * 查询风险测评题目信息
     */
    private void handleRiskQuestions2(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      String[] tags ={"1360","1381"};
      int count = builder.getRowCount();
      if (count > 0) {
          Vector<RiskQuestion> containers = new Vector<RiskQuestion>();
          for (int i = 0; i < count; i++) {
              RiskQuestion question = new RiskQuestion();
              question.question = builder.get(i, tags[0]);
              // The option count must be numeric, or parseInt throws NumberFormatException.
              int optNum = question.optionCount = Integer.parseInt(builder.get(i, tags[1]));
              // maxOptionCount is static and only ever raised here, so it holds the largest count
              // seen across all responses.
              RiskQuestion.maxOptionCount = Math.max(optNum, RiskQuestion.maxOptionCount);
              String code = tags[0];
              // Each option's label code is derived from the previous label code, starting from
              // 1360. Its answer code is derived from that label code.
              for (int index = 0; index < optNum; index++) {
                  code = offsetCode(code, false);
                  String answer = offsetCode(code, true);
                  question.optionLabels.add(builder.get(i, code)); 
                  question.optionScores.add(builder.get(i, answer));
              }
              containers.add(question);
          }
          postMessage(12077, containers);
      } else {
          postError("未能取到风险测评的题目信息，请重试。");
      }
  }

    private void dispatchDictionary(int taskId) {
      String[][] rows = this.cachedRows;

      String[] keys, vals;
      // With no cached rows, the stored column codes and account names are used instead. Values
      // are passed before keys.
      if (rows == null || rows.length <= 0) {
          keys = this.columnCodes;
          vals = this.accountNames;
      } else {
          int size = rows.length;
          keys = new String[size];
          vals = new String[size];
          for (int i = 0; i < size; i++) {
              keys[i] = rows[i][0];
              vals[i] = rows[i][1];
          }
      }
      postTableResult(taskId, vals, keys);
    }


    /**
     * 客户相关的信息
     */
    private void handleCustomerInfo(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      if (builder.getRowCount() <= 0) {
          postError("未能取到客户相关的信息，请重试。");
          return;
      }
      String[] dict = builder.getColumnCodes();
      // An empty column list returns without posting anything, unlike the empty-row case above.
      if (dict == null || dict.length <= 0) return;

      // 为对照表建立结构
      String[][] cacheId = new String[dict.length][2];
      for (int i = 0; i < dict.length; i++) {
          cacheId[i][0] = dict[i];
          cacheId[i][1] = builder.get(0, dict[i]);
      }

      CustomerInfo info = new CustomerInfo();

      info.extraFields = cacheId;
      info.field1182 = builder.get(0, "1182");
      info.field1185 = builder.get(0, "1185");
      info.field1290 = builder.get(0, "1290");
      info.field2002 = builder.get(0, "2002");
      info.field1025 = builder.get(0, "1025");

      postMessage(12053, info);
  }

    private void handleBatchSave(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      // Zero rows store an empty account table rather than posting an error.
      String[][] cacheId = new String[builder.getRowCount()][2];
      for (int i = 0; i < cacheId.length; i++) {
          cacheId[i][0] = builder.get(i, "1021");
          cacheId[i][1] = builder.get(i, "1019");
      }
      TradeSession.setHolderAccounts(cacheId);
      postMessage(12065, 13006, 0, null);
  }

    private void handleFundList(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      Log.i("TB","dh"+builder.toString());
      String[] tags = new String[]{"1091", "1094", "1414", "1043", "1090", "1336",};
      int count = builder.getRowCount();

      if (count > 0) {
          Vector<FundListEntry> containers = new Vector<FundListEntry>();
          for (int i = 0; i < count; i++) {
              FundListEntry fund = new FundListEntry();
              fund.field1091 = builder.get(i, tags[0]);
              fund.field1094 = builder.get(i, tags[1]);
              fund.field1414 = builder.get(i, tags[2]);
              fund.field1043 = builder.get(i, tags[3]);
              fund.field1090 = builder.get(i, tags[4]);
              fund.field1336 = builder.get(i, tags[5]);
              containers.add(fund);
          }
          postMessage(11917, containers);
      } else {
          postError("未能取到基金的相关信息，请重试。");
      }
  }


    private void handleFundListWithCount(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      // The same 1289 total is copied into every item.
      int total = builder.getInt("1289");
      String resp = "table items count: " + String.valueOf(total);
      DebugLog.trace();
      Log.i("TB", "dh" + builder.toString());
      String[] tags = new String[]{"1115", "1089"};
      int count = builder.getRowCount();

      if (count > 0) {
          Vector<FundCompany> containers = new Vector<FundCompany>();
          for (int i = 0; i < count; i++) {
              FundCompany fund = new FundCompany();
              fund.field1115 = builder.get(i, tags[0]);
              fund.field1089 = builder.get(i, tags[1]);
              fund.totalCount = total;
              containers.add(fund);
          }
          postMessage(11925, containers);
      } else {
          postError("未能取到基金的相关信息，请重试。");
      }
  }

    /**
     * 按逗号拆分 2007 字段，两两拼成一行文本
     */
    private void handleCommaList(Response response) {
      RequestItem[] responses = response.getItems();
      if (responses == null) return;
      RequestBuilder builder = RequestBuilder.parse(responses[0].getData());
      if (builder.isSuccess()) {
          String strL = builder.get("2007");
          if (strL == null) {
              throw new NullPointerException();
          }
          String delim = ",";
          if (delim.length() <= 0) {
              throw new IllegalArgumentException();
          }
          List<String> ret = new ArrayList<String>();
          int numCount = strL.length();
          int delimL = delim.length();
          int beginIndex = 0;
          // 2007 is split on commas with each piece trimmed. A trailing comma adds one empty
          // piece, so "a,b,c," gives [a, b, c, ""].
          for (; ; ) {
              int endIndex = strL.indexOf(delim, beginIndex);
              if (endIndex < 0) endIndex = numCount;
              ret.add(strL.substring(beginIndex, endIndex).trim());
              if (endIndex == numCount) break;
              beginIndex = endIndex + delimL;
              if (beginIndex == numCount) {
                  ret.add("");
                  break;
              }
          }

          StringBuilder nn = new StringBuilder();
          // Pieces are joined in pairs, each followed by a space. "a,b,c," becomes "a b c  ",
          // while "a,b,c" becomes "a b " because an odd last piece is dropped.
          int n = ret.size() / 2;
          for (int ii = 0; ii < n; ii++) {
              nn.append(ret.get(ii * 2));
              nn.append(" ");
              nn.append(ret.get(ii * 2 + 1));
              nn.append(" ");
          }
          String result = nn.toString();
          String date = builder.get(
                  "1208").trim();

          // Nothing is posted when 2007 has fewer than two pieces, since only then is the text
          // empty.
          if (result.length() > 0) {
              postMessage(13056, new String[]{result, date});
          }
      } else {
          postError(builder.getErrorMessage());
      }
  }

    private void handleStatusResult(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      String cycflag = "";
      String cyc = null;
      String cyc1 = null;
      // With no rows the flag is "0" and both other fields stay null.
      if (builder.getRowCount() == 0) {
          cycflag = "0";
      } else {
          cycflag = builder.get(0, "1061");
          cyc = builder.get(0, "1019");
          cyc1 = builder.get(0, "1037");
      }
      postMessage(1111100, new String[]{cycflag, cyc, cyc1});
  }


    /**
     * Errors are dropped when no handler is set. The refresh is signalled before message 112 is
     * sent.
     */
    private void postError(String error) {
      if (handler != null) {
          notifyRefresh();
          Message msg = handler.obtainMessage();
          msg.what = 112;
          msg.obj = error;
          handler.sendMessage(msg);
      }
    }


    private void handlePriceRows(Response response) {
      String[] tags ={"1296","1295"};
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      String[][] rows = new String[builder.getRowCount()][tags.length];
      for (int i = 0; i < rows.length; i++)
          for (int j = 0; j < tags.length; j++) {
              String value = builder.get(i, tags[j]);
              // Missing cells become "--" so the table never holds null.
              rows[i][j] = (value == null) ? "--" : value;
          }
      postMessage(12059, rows);
    }

    private void handleQuoteRows(Response response) {
      String[] tags ={"1006","1005"};
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      String[][] rows = new String[builder.getRowCount()][tags.length];
      for (int i = 0; i < rows.length; i++)
          for (int j = 0; j < tags.length; j++) {
              String value = builder.get(i, tags[j]);
              rows[i][j] = (value == null) ? "--" : value;
          }
      postMessage(12057, rows);
    }


    private void handleCodeList(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      int count = builder.getRowCount();
      String[] cggs = new String[count];
      for (int i = 0; i < count; i++) {
          cggs[i] = builder.get(i, "1021");
          System.out.println(cggs[i] + "1021");
      }

      postMessage(12011, TradeSession.mapAccountTypes(cggs));
  }

    private void handleHolderAccounts(Response response) {
      getDictKey();
      RequestItem[] responses = response.getItems();
      byte[] data = responses[0].getData();
      ByteWriter.log(data);
      RequestBuilder builder = RequestBuilder.parse(responses[0].getData());
      Log.i("", "");
      int count = builder.getRowCount();
      String[][] cggs = new String[count][2];
      String[] bchks = new String[count];
      // Row 0 is read even when there are no rows. A missing value is turned into the text "null"
      // by String.valueOf.
      String str1016 = String.valueOf(builder.get(0, "1016"));

      String logText = "str1016:" + str1016;
      DebugLog.trace();
      for (int i = 0; i < count; i++) {
          cggs[i][0] = builder.get(i, "1021");
          cggs[i][1] = builder.get(i, "1019");
          String bcchk = "";
          // A missing 1394 is stored as "", which keeps bchks aligned index for index with cggs.
          if (null != builder.get(i, "1394")) {
              bcchk = builder.get(i, "1394");
          } else {
              bcchk = "";
          }
          bchks[i] = bcchk;
      }

      // Session state is set before 12235 is posted, so the receiver reads the new values.
      TradeSession.setStockTypes(bchks);
      TradeSession.setSeatNo(str1016);
      TradeSession.setHolderAccounts(cggs);

      postMessage(12235, null);

  }


    /**
     * 解析 1326 字段中的字典项并写入 trade_dict 表
     */
    private void handleDictUpdate(Response response) {
      // When dictReady is false no rows are written, but 12065/13006 is still posted below.
      if (dictReady) {
          String id = TradeStore.getAccountKey();
          AppContext.getInstance(app).setCurrentId(id);
          RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
          String key;
          // This one array is reused for every insert as [id, newDictVersion, code, key, value]. Only
          // slots 2 to 4 change per entry.
          String[] values = {id, newDictVersion, "", "", ""};
          int count = builder.getRowCount();
          for (int i = 0; i < count; i++) {
              String strAll = builder.get(i, "1326");
              // Each 1326 cell must read "<code>,<count>,k=v:...,k=v:...,". A missing comma makes
              // substring throw. A non-numeric count throws NumberFormatException.
              int off = strAll.indexOf(",");
              values[2] = strAll.substring(0, off);

              strAll = strAll.substring(off + 1);
              off = strAll.indexOf(",");
              int count1 = Integer.parseInt(strAll.substring(0, off));
              strAll = strAll.substring(off + 1);

              String[] v1 = new String[count1];
              String[] k1 = new String[count1];

              // Each entry takes the key before '=', the value between '=' and ':', and then skips
              // past the next ','. For example "A,2,x=1:p,y=2:q," yields (x,1) and (y,2) under
              // code A.
              for (int j = 0; j < count1; j++) {
                  int off1 = strAll.indexOf("=");
                  int off2 = strAll.indexOf(":");
                  int off3 = strAll.indexOf(",");

                  v1[j] = "";
                  k1[j] = "";
                  key = strAll.substring(0, off1);
                  v1[j] = strAll.substring(off1 + 1, off2);
                  k1[j] = key;

                  strAll = strAll.substring(off3 + 1);
              }

              for (int j = 0; j < v1.length; j++) {
                  values[3] = k1[j];
                  values[4] = v1[j];
                  AppContext.getInstance(app).insert("trade_dict", values);
              }
          }
      }

      postMessage(12065, 13006, 0, null);
    }


	/*
 * Turns parsed trade responses into result objects and posts them to the handler. The table code
 * in each reply decides which extra rows are built and which message carries them.
 */

    private void buildTable(Response response) {
        int tableCode = 0;
        String[] colNames = null;
        String[] colCodes = null;
        // Column layout comes from cachedRows when it has entries, each entry being {code, name}.
        // Otherwise accountNames and columnCodes are used, so both must be set and columnCodes
        // must be at least as long as accountNames, or the field lookup below fails.
        if (this.cachedRows == null || this.cachedRows.length <= 0) {
            colNames = this.accountNames;
            colCodes = this.columnCodes;
        } else {
            colNames = new String[this.cachedRows.length];
            colCodes = new String[this.cachedRows.length];
            for (int _i = 0; _i < this.cachedRows.length; _i++) {
                colCodes[_i] = this.cachedRows[_i][0];
                colNames[_i] = this.cachedRows[_i][1];
            }
        }
        // Only the first item of the response is read, so the response must hold at least one
        // item.
        RequestBuilder reply = RequestBuilder.parse(response.getItems()[0].getData());
        int rowCount = reply.getRowCount();
        // The function id must be a decimal string; Integer.parseInt throws NumberFormatException
        // otherwise. Every branch below keys on this value.
        tableCode = Integer.parseInt(reply.getId());
        // An empty reply still posts the column headers so the view can show an empty table;
        // nothing else is built.
        if (rowCount <= 0) {
            postTableResult(tableCode, colNames, colCodes);
            return;
        }
        int totalItems = reply.getInt("1289");
        String countMessage = "table items count: " + String.valueOf(totalItems);
        DebugLog.dump();
        String[][] tableValues = new String[rowCount][colNames.length];
        int[][] resultCodes = new int[rowCount][colNames.length];
        for (int _j = 0; _j < rowCount; _j++) {
            for (int i = 0; i < colNames.length; i++) {
                tableValues[_j][i] = reply.get(_j, colCodes[i]);
                if (tableValues[_j][i] == null) {
                    tableValues[_j][i] = "--";
                }
                // Masking needs more than two characters, so the "--" placeholder (length 2) is
                // never masked.
                if (colCodes[i].equals("1183") && tableValues[_j][i].length() > 2) {
                    tableValues[_j][i] = TradeSession.maskAccount(tableValues[_j][i]);
                }
                // Code 1183 is not in this chain, so a cell is either masked or translated, never
                // both.
                if (colCodes[i].equals("1028")) {
                    tableValues[_j][i] = TradeSession.currencyName(tableValues[_j][i]);
                } else if (colCodes[i].equals("1214")) {
                    tableValues[_j][i] = TradeSession.cancelName(tableValues[_j][i]);
                } else if (colCodes[i].equals("1021")) {
                    tableValues[_j][i] = TradeSession.accountTypeName(tableValues[_j][i]);
                }
                // The result code depends only on the column index, so every row gets the same
                // code for a given column.
                resultCodes[_j][i] = TradeSession.getTextColor(i);
            }
        }
        String[] contractCodes1 = {"1036", "1037", "1026", "1042", "1019", "1003"};
        String[][] contractData = new String[rowCount][contractCodes1.length];
        for (int _j = 0; _j < rowCount; _j++) {
            for (int i = 0; i < contractCodes1.length; i++) {
                contractData[_j][i] = reply.get(_j, contractCodes1[i]);
                if (contractData[_j][i] == null) {
                    contractData[_j][i] = "--";
                }
            }
        }
        String[] contractCodes2 = {"1090", "1042", "1038"};
        String[][] orderStates = null;
        String[][] stockCellOrders = null;
        if (tableCode == 11909) {
            String[][] contractInfoData = new String[rowCount][contractCodes2.length];
            for (int _j = 0; _j < rowCount; _j++) {
                for (int i = 0; i < contractCodes2.length; i++) {
                    contractInfoData[_j][i] = reply.get(_j, contractCodes2[i]);
                }
            }
        }
        // The extra rows are laid out as [2][rowCount]: slot 0 holds field 1338 for each record
        // and slot 1 holds field 1090. Missing values become "--".
        if (tableCode == 11917) {
            orderStates = new String[2][rowCount];
            for (int _j = 0; _j < rowCount; _j++) {
                orderStates[0][_j] = reply.get(_j, "1338");
                orderStates[1][_j] = reply.get(_j, "1090");
                if (orderStates[0][_j] == null) {
                    orderStates[0][_j] = "--";
                }
                if (orderStates[1][_j] == null) {
                    orderStates[1][_j] = "--";
                }
            }
        }
        // Status is read from 1382, falling back to 1026. A record with neither keeps null in both
        // slots rather than a formatted entry.
        if (tableCode == 12075 || tableCode == 12519) {
            stockCellOrders = new String[2][rowCount];
            for (int _j = 0; _j < rowCount; _j++) {
                String orderStatus = reply.get(_j, "1382");
                if (orderStatus == null) {
                    orderStatus = reply.get(_j, "1026");
                }
                if (orderStatus != null) {
                    String quantity = reply.get(_j, "1036");
                    if (quantity == null) {
                        quantity = "--";
                    }
                    String price = reply.get(_j, "1019");
                    if (price == null) {
                        price = "--";
                    }
                    String factAmount = reply.get(_j, "1041");
                    if (factAmount == null) {
                        factAmount = "--";
                    }
                    String stateCode = reply.get(_j, "1059");
                    if (stateCode == null) {
                        stateCode = "--";
                    }
                    String annotation = reply.get(_j, "1347");
                    if (annotation == null) {
                        annotation = "--";
                    }
                    // Even status codes 82..90 map to 299, odd codes 81..89 to 300
                    int chengjiaoLeixing = 0;
                    // Any other status, including "80" or "91", keeps type 0.
                    if (orderStatus.equals("82") || orderStatus.equals("84") || orderStatus.equals("86") || orderStatus.equals("88") || orderStatus.equals("90")) {
                        chengjiaoLeixing = 299;
                    } else if (orderStatus.equals("81") || orderStatus.equals("83") || orderStatus.equals("85") || orderStatus.equals("87") || orderStatus.equals("89")) {
                        chengjiaoLeixing = 300;
                    }
                    stockCellOrders[0][_j] = OrderRecord.format(chengjiaoLeixing, quantity, price, factAmount, stateCode, annotation);
                    stockCellOrders[1][_j] = "";
                }
            }
        }
        String[][] fundCard = null;
        // Fund fields are passed to FundOrder.build as read, without a "--" default, so absent
        // fields arrive as null.
        if (tableCode == 12181) {
            fundCard = new String[2][rowCount];
            for (int _j = 0; _j < rowCount; _j++) {
                String productCode = reply.get(_j, "1083");
                String quantity = reply.get(_j, "1036");
                String price = reply.get(_j, "1037");
                String productType = reply.get(_j, "1021");
                String factAmount = reply.get(_j, "1019");
                String stateCode = reply.get(_j, "1042");
                fundCard[0][_j] = FundOrder.build(productCode, quantity, price, productType, factAmount, stateCode);
                fundCard[1][_j] = "";
            }
        }
        // The first argument carries the display names, setFieldCodes the field codes. The
        // total is the server count from field 1289, not rowCount.
        final ListResult order = new ListResult(colNames, tableValues, resultCodes);
        order.setFieldCodes(colCodes);
        order.setTotal(totalItems);
        // Each table code below sets the extra rows at most once, because the code groups do not
        // overlap.
        if (tableCode == 11917) {
            order.setExtraRows(orderStates);
        }
        // These four codes attach raw fields 1036 and 1037 with no default, so null stays null.
        if (tableCode == 12029 || tableCode == 12155 || tableCode == 12051 || tableCode == 12253) {
            orderStates = new String[2][rowCount];
            for (int _j = 0; _j < rowCount; _j++) {
                orderStates[0][_j] = reply.get(_j, "1036");
                orderStates[1][_j] = reply.get(_j, "1037");
            }
            order.setExtraRows(orderStates);
        }

        if (tableCode == 12075 || tableCode == 12519) {
            order.setExtraRows(stockCellOrders);
        }
        if (tableCode == 12181) {
            order.setExtraRows(fundCard);
        }
        // 12141 is posted under 11133 as well, so the receiver sees both codes as 11133. Returning
        // here skips the generic post at the end.
        if (tableCode == 11133 || tableCode == 12141) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes1 = {"1036", "1037", "1026", "1042", "1019", "1021", "1003"};
            // Six fields are joined per record below, matching this size.
            ContractInfo.setSize(6);
            for (int _j = 0; _j < rowCount; _j++) {
                String keycode = reply.get(_j, "1036");
                String _entrustNo = reply.get(_j, "1037");
                String _operateType = reply.get(_j, "1026");
                String _orderStatus = reply.get(_j, "1042");
                String dealCount = reply.get(_j, "1019");
                String effectCount = reply.get(_j, "1021");
                // Fall back to field 1003 when 1021 is missing
                if (effectCount == null || effectCount.equals("")) {
                    effectCount = reply.get(_j, _contractInfoCodes1[6]);
                }
                if (effectCount == null) {
                    effectCount = reply.get(_j, _contractInfoCodes1[6]);
                }
                orderStates[0][_j] = ContractInfo.joinFields(new String[]{keycode, _entrustNo, _operateType, _orderStatus, dealCount, effectCount});
            }
            order.setExtraRows(orderStates);
            postMessage(11137, 11133, 0, order);
            return;
        } else if (tableCode == 12345) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes4 = {"1036", "1037", "1042", "1019", "1021", "1800"};
            ContractInfo.setSize(6);
            for (int _j = 0; _j < rowCount; _j++) {
                String keycode = reply.get(_j, _contractInfoCodes4[0]);
                String _entrustNo = reply.get(_j, _contractInfoCodes4[1]);
                String _orderStatus = reply.get(_j, _contractInfoCodes4[2]);
                String dealCount = reply.get(_j, _contractInfoCodes4[3]);
                String operateType = reply.get(_j, _contractInfoCodes4[4]);
                String orderState = reply.get(_j, _contractInfoCodes4[5]);

                orderStates[0][_j] = ContractInfo.joinFields(new String[]{keycode, _entrustNo, _orderStatus, dealCount, operateType, orderState});
            }
            order.setExtraRows(orderStates);
            postMessage(11137, 11133, 0, order);
            return;
        } else if (tableCode == 11909) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes5 = {"1090", "1042", "1038"};
            ContractInfo.setSize(_contractInfoCodes5.length);
            for (int _j = 0; _j < rowCount; _j++) {
                String keycode = reply.get(_j, _contractInfoCodes5[0]);
                String operateType = reply.get(_j, _contractInfoCodes5[1]);
                String fundName = reply.get(_j, _contractInfoCodes5[2]);
                orderStates[0][_j] = ContractInfo.joinFields(new String[]{keycode, operateType, fundName});
            }
            order.setExtraRows(orderStates);
            // Unlike the branches above, this one posts under its own table code.
            postMessage(11137, tableCode, 0, order);
            return;
        } else if (tableCode == 12377) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes5 = {"1043", "1573", "1819", "1862", "1863", "1864", "1865", "1866", "1868", "1800", "1867"};
            ContractInfo.setSize(6);
            for (int _j = 0; _j < rowCount; _j++) {
                String hetongleixing = reply.get(_j, _contractInfoCodes5[0]) == null ? "" : reply.get(_j, _contractInfoCodes5[0]);
                String hetongbianhao = reply.get(_j, _contractInfoCodes5[1]) == null ? "" : reply.get(_j, _contractInfoCodes5[1]);
                String hetongqishishijian = reply.get(_j, _contractInfoCodes5[2]) == null ? "" : reply.get(_j, _contractInfoCodes5[2]);
                String hetongshoushu = reply.get(_j, _contractInfoCodes5[3]) == null ? "" : reply.get(_j, _contractInfoCodes5[3]);
                String hetongfeilv = reply.get(_j, _contractInfoCodes5[4]) == null ? "" : reply.get(_j, _contractInfoCodes5[4]);
                String hetongzhuanxiangshijina = reply.get(_j, _contractInfoCodes5[5]) == null ? "" : reply.get(_j, _contractInfoCodes5[5]);
                String hetongjiesushijian = reply.get(_j, _contractInfoCodes5[6]) == null ? "" : reply.get(_j, _contractInfoCodes5[6]);
                String dikouledingjine = reply.get(_j, _contractInfoCodes5[7]) == null ? "" : reply.get(_j, _contractInfoCodes5[7]);
                String hetongdaoqishijian = reply.get(_j, _contractInfoCodes5[8]) == null ? "" : reply.get(_j, _contractInfoCodes5[8]);
                String dongjiehetongchicangliang = reply.get(_j, _contractInfoCodes5[9]) == null ? "" : reply.get(_j, _contractInfoCodes5[9]);
                String dongjiedikouledingliang = reply.get(_j, _contractInfoCodes5[10]) == null ? "" : reply.get(_j, _contractInfoCodes5[10]);
                orderStates[0][_j] = ContractInfo.joinFields(new String[]{hetongleixing, hetongbianhao, hetongqishishijian, hetongshoushu, hetongfeilv, hetongzhuanxiangshijina, hetongjiesushijian, dikouledingjine, hetongdaoqishijian, dongjiehetongchicangliang, dongjiedikouledingliang});
            }
            order.setExtraRows(orderStates);
            postMessage(11137, tableCode, 0, order);
            return;
        } else if (tableCode == 12383) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes5 = {"1043", "1089", "1090", "1091", "1115", "1863", "1865", "1866", "1867", "1871", "1800"};
            ContractInfo.setSize(6);
            for (int _j = 0; _j < rowCount; _j++) {
                String hetongleixing = reply.get(_j, _contractInfoCodes5[0]) == null ? "" : reply.get(_j, _contractInfoCodes5[0]);
                String druation = reply.get(_j, _contractInfoCodes5[1]) == null ? "" : reply.get(_j, _contractInfoCodes5[1]);
                String hetongbianhao = reply.get(_j, _contractInfoCodes5[2]) == null ? "" : reply.get(_j, _contractInfoCodes5[2]);
                String yusuanfeiYonghu = reply.get(_j, _contractInfoCodes5[3]) == null ? "" : reply.get(_j, _contractInfoCodes5[3]);
                String time = reply.get(_j, _contractInfoCodes5[4]) == null ? "" : reply.get(_j, _contractInfoCodes5[4]);
                String hetongshoushu = reply.get(_j, _contractInfoCodes5[5]) == null ? "" : reply.get(_j, _contractInfoCodes5[5]);
                String hetongfeilv = reply.get(_j, _contractInfoCodes5[6]) == null ? "" : reply.get(_j, _contractInfoCodes5[6]);
                String hetongzhuanxiangshijina = reply.get(_j, _contractInfoCodes5[7]) == null ? "" : reply.get(_j, _contractInfoCodes5[7]);
                String hetongjiesushijian = reply.get(_j, _contractInfoCodes5[8]) == null ? "" : reply.get(_j, _contractInfoCodes5[8]);
                String dikouledingjine = reply.get(_j, _contractInfoCodes5[9]) == null ? "" : reply.get(_j, _contractInfoCodes5[9]);
                String hetongdaoqishijian = reply.get(_j, _contractInfoCodes5[10]) == null ? "" : reply.get(_j, _contractInfoCodes5[10]);
                orderStates[0][_j] = ContractInfo.joinFields(new String[]{hetongleixing, druation, hetongbianhao, yusuanfeiYonghu, time, hetongshoushu, hetongfeilv, hetongzhuanxiangshijina, hetongjiesushijian, dikouledingjine, hetongdaoqishijian});
            }
            order.setExtraRows(orderStates);
            postMessage(11137, tableCode, 0, order);
            return;
        } else if (tableCode == 12301 || tableCode == 12295) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes3 = {"1017", "1023", "1043", "1089", "1090", "1091", "1115", "1598", "1737", "1800", "1042", "1011", "1098", "1488", "1583"};
            ContractInfo.setSize(6);
            for (int _j = 0; _j < rowCount; _j++) {
                String userCode = reply.get(_j, _contractInfoCodes3[0]) == null ? "" : reply.get(_j, _contractInfoCodes3[0]);
                String hetongleixing = reply.get(_j, _contractInfoCodes3[1]) == null ? "" : reply.get(_j, _contractInfoCodes3[1]);
                String druation = reply.get(_j, _contractInfoCodes3[2]) == null ? "" : reply.get(_j, _contractInfoCodes3[2]);
                String hetongbianhao = reply.get(_j, _contractInfoCodes3[3]) == null ? "" : reply.get(_j, _contractInfoCodes3[3]);
                String yusuanfeiYonghu = reply.get(_j, _contractInfoCodes3[4]) == null ? "" : reply.get(_j, _contractInfoCodes3[4]);
                String time = reply.get(_j, _contractInfoCodes3[5]) == null ? "" : reply.get(_j, _contractInfoCodes3[5]);
                String hetongshoushu = reply.get(_j, _contractInfoCodes3[6]) == null ? "" : reply.get(_j, _contractInfoCodes3[6]);
                String hetongzhuanxiangshijian = reply.get(_j, _contractInfoCodes3[7]) == null ? "" : reply.get(_j, _contractInfoCodes3[7]);
                String hetongjiesushijian = reply.get(_j, _contractInfoCodes3[8]) == null ? "" : reply.get(_j, _contractInfoCodes3[8]);
                String dikouledingjine = reply.get(_j, _contractInfoCodes3[9]) == null ? "" : reply.get(_j, _contractInfoCodes3[9]);
                String hetongzhuangtai = reply.get(_j, _contractInfoCodes3[10]) == null ? "" : reply.get(_j, _contractInfoCodes3[10]);
                String jinxingchibaofeng = reply.get(_j, _contractInfoCodes3[11]) == null ? "" : reply.get(_j, _contractInfoCodes3[11]);
                String riqi = reply.get(_j, _contractInfoCodes3[12]) == null ? "" : reply.get(_j, _contractInfoCodes3[12]);
                String baofengliang = reply.get(_j, _contractInfoCodes3[13]) == null ? "" : reply.get(_j, _contractInfoCodes3[13]);
                String dongjiehetongchicangliang = reply.get(_j, _contractInfoCodes3[14]) == null ? "" : reply.get(_j, _contractInfoCodes3[14]);
                orderStates[0][_j] = ContractInfo.joinFields(new String[]{userCode, hetongleixing, druation, hetongbianhao, yusuanfeiYonghu, time, hetongshoushu, hetongzhuanxiangshijian, hetongjiesushijian, dikouledingjine, hetongzhuangtai, jinxingchibaofeng, riqi, baofengliang, dongjiehetongchicangliang});
            }
            order.setExtraRows(orderStates);
            postMessage(11137, 12301, 0, order);
            return;
        } else if (tableCode == 13083) {
            postMessage(11137, tableCode, 0, order);
            return;
        } else if (tableCode == 12521) {
            orderStates = new String[2][rowCount];
            String[] _contractInfoCodes7 = {"1038", "1039", "1090", "1091", "1111", "1583", "1800",};
            ContractInfo.setSize(6);
            for (int _j = 0; _j < rowCount; _j++) {
                String hetongbianhao = reply.get(_j, _contractInfoCodes7[0]) == null ? "" : reply.get(_j, _contractInfoCodes7[0]);
                String hetongmingcheng = reply.get(_j, _contractInfoCodes7[1]) == null ? "" : reply.get(_j, _contractInfoCodes7[1]);
                String hetongchicangbianhao = reply.get(_j, _contractInfoCodes7[2]) == null ? "" : reply.get(_j, _contractInfoCodes7[2]);
                String yusuanfeiyonghu = reply.get(_j, _contractInfoCodes7[3]) == null ? "" : reply.get(_j, _contractInfoCodes7[3]);
                String hetongzhuanxiang = reply.get(_j, _contractInfoCodes7[4]) == null ? "" : reply.get(_j, _contractInfoCodes7[4]);
                String hetongshoushu = reply.get(_j, _contractInfoCodes7[5]) == null ? "" : reply.get(_j, _contractInfoCodes7[5]);
                String dongjiehetongchicangliang = reply.get(_j, _contractInfoCodes7[6]) == null ? "" : reply.get(_j, _contractInfoCodes7[6]);

                orderStates[0][_j] = ContractInfo.joinFields(new String[]{hetongbianhao, hetongmingcheng, hetongchicangbianhao, yusuanfeiyonghu, hetongzhuanxiang, hetongshoushu, dongjiehetongchicangliang});
            }
            order.setExtraRows(orderStates);
            postMessage(11137, tableCode, 0, order);
            return;
        }
        // All other codes go through the generic post, carrying any extra rows set above.
        postMessage(11137, order);
    }

    /**
     * Builds the bank account list. A reply with no rows becomes an error message instead of an
     * empty list.
     */
    private void buildBankInfo(Response response) {
        RequestBuilder reply = RequestBuilder.parse(response.getItems()[0].getData());
        // Column order follows TableResult.codes. labels and values are filled only when that list
        // contains "1028"; otherwise they stay null and 0.
        String[] codes = TableResult.codes;
        int rowCount = reply.getRowCount();
        if (rowCount > 0) {
            String[][] tableValues = new String[rowCount][codes.length];
            String[] labels = new String[rowCount];
            int[] values = new int[rowCount];
            for (int _j = 0; _j < tableValues.length; _j++) {
                for (int i = 0; i < codes.length; i++) {
                    tableValues[_j][i] = reply.get(_j, codes[i]);
                    // Bank fields default to "" rather than the "--" used in buildTable.
                    if (tableValues[_j][i] == null) {
                        tableValues[_j][i] = "";
                    }
                    if (codes[i].equals("1028")) {
                        String moneytype = reply.get(_j, "1028");
                        // A missing currency defaults to "0". A non-numeric currency code makes
                        // Integer.parseInt throw.
                        if (moneytype == null) {
                            moneytype = "0";
                        }
                        String currencyName = TradeSession.currencyName(moneytype);
                        values[_j] = Integer.parseInt(moneytype);
                        // The label is the text of field 1187 followed by the currency name in
                        // brackets. For example, "A" and currency name "B" give "A (B)".
                        labels[_j] = new StringBuilder(String.valueOf(reply.get(_j, "1187"))).append(" (").append(currencyName).append(")").toString();
                    }
                }
            }
            postMessage(11131, new TableResult(tableValues, labels, values));
            return;
        }
        postError("Client Bank INFO is unavailable");
    }

    /**
     * Asks the handler to refresh with message 111. Nothing is sent while no handler is set.
     */
    final void postRefreshMessage() {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 111;
            this.handler.sendMessage(msg);
        }
    }

	private void handleDecimalQuery(Response response){
		PageData pageData;
		RequestItem[] reqItems = response.getItems();
		RequestBuilder reqBuilder = RequestBuilder.parse(reqItems[0].getData());

		int rowCount = reqBuilder.getRowCount();
		if (rowCount == 0)
			return;
		String[] data = new String[fieldCodes.length];

		String code = reqBuilder.get(0, "1021");
		String name = reqBuilder.get(0, "1037");

		String initPrice = "";

		// the number of decimal digits is read from field 3801 of the raw response text
		String str = ByteWriter.decode(reqItems[0].getData());
		int tmp = str.indexOf("\u00013801=");
		if (tmp != -1) {
			tmp += 6;
			int tmpLastIndex = str.indexOf("\u0001", tmp);
			if (tmpLastIndex != -1 && tmpLastIndex > tmp) {
				initPrice = str.substring(tmp, tmpLastIndex).trim();
			}
		}

		int decFlag = 2;
		if (initPrice != null && initPrice != "") {
			try {
				decFlag = Integer.parseInt(initPrice);
			} catch (NumberFormatException e) {
				DebugLog.error();
			}
		}
		if (amountFormat == null || decimalPlaces != decFlag) {
			decimalPlaces = decFlag;
			String strNumberFormat = "##0.";
			if (decimalPlaces > 0) {
				for (int j = 0; j < decimalPlaces; j++) {
					strNumberFormat = strNumberFormat + "0";
				}
			}
			amountFormat = new DecimalFormat(strNumberFormat);
		}
		for (int i = 0; i < fieldCodes.length; i++) {
			data[i] = reqBuilder.get(0, fieldCodes[i]);
			if (data[i] == null)
				data[i] = "--";
			if (i % 2 == 0) {
				data[i] = data[i];
			}
		}
		String revenue_m = reqBuilder.get(0, "1181") != null ? reqBuilder.get(0,
				"1181").trim() : "--";
		String ity_m = reqBuilder.get(0, "1178") != null ? reqBuilder
				.get(0, "1178").trim()
				: "--";
		String income_m = reqBuilder.get(0, "1172") != null ? reqBuilder.get(0,
				"1172").trim() : "--";
		String itFee_m = reqBuilder.get(0, "1173") != null ? reqBuilder.get(0,
				"1173").trim() : "--";

		pageData = new PageData(data, income_m, itFee_m, ity_m, revenue_m);
		
		postMessage(11103, new QueryResult(
				pageData, code, code, name, decFlag));
	
	}


    private void handleGroupQuery(Response response){
		RequestItem[] reqItems = response.getItems();
		String[][] data;
		RequestBuilder reqBuilder = RequestBuilder.parse(reqItems[0].getData());

		String[][] dbdata = AppContext.getInstance(app).queryColumns(
				TradeStore.getAccountKey(),String.valueOf(12327));
		GridResult result = new GridResult();
		result.groups = new ArrayList<>();

		if (dbdata != null && dbdata.length > 0) {
			int groupAmount = maxSmallNumericCode(dbdata);
            result.groupCount = groupAmount;
			Log.i("TB", "group amount:" + groupAmount);
			int[] rowNums = new int[groupAmount];
			for (int i = 0; i < groupAmount; i++) {
				rowNums[i] = indexOfKey(dbdata, Integer.toString(i + 2));
				if (i > 0 && i < groupAmount - 1) {
					rowNums[i] = indexOfKey(dbdata, Integer.toString(i + 2))
							- indexOfKey(dbdata, Integer.toString(i + 1));
				} else if (i == (groupAmount - 1)) {
					rowNums[i] = dbdata.length
							- indexOfKey(dbdata, Integer.toString(i + 1));
				}
			}
			data = new String[dbdata.length][2];
			for (int i = 0; i < dbdata.length; i++) {
				data[i][0] = reqBuilder.get(0, dbdata[i][0]);
				data[i][1] = dbdata[i][1];
			}
            result.maxRows = maxValue(rowNums);
			Log.i("TB", "max rowline:" + result.maxRows);
			String[][][] grid = new String[groupAmount][result.maxRows][2];
			for (int i = 0; i < groupAmount; i++) {
				for (int j = 0; j < result.maxRows; j++) {
					for (int k = 0; k < 2; k++) {
						grid[i][j][k] = " ";
					}
				}
			}
			for (int i = 0; i < groupAmount; i++) {
				for (int j = 0; j < rowNums[i]; j++) {
					if (i > 0) {
						for (int k = 0; k < 2; k++) {
							grid[i][j][k] = data[indexOfKey(dbdata,
									Integer.toString(i + 1)) + j][k];
						}
					} else {
						for (int k = 0; k < 2; k++) {
							grid[i][j][k] = data[j][k];
						}
					}

				}
                result.groups.add(grid[i]);
			}

		}
		postMessage(12327, result);
    }

    final void notifyCompleted() {
        TradeSession.loggedIn = true;
        if (handler != null) {
            notifyRefresh();
            Message message = handler.obtainMessage();
            message.what = 13007;
            handler.sendMessage(message);
        }
    }

	final void notifyRefresh() {
        if (handler != null) {
            DebugLog.trace();
            Message message = handler.obtainMessage();
            message.what = 119;
            handler.sendMessage(message);
        }
    }

    private String getPhoneNumber() {
        if (lastMessage == null) {
            Cursor cursor = AppContext.getInstance(app).queryAccount(TradeStore.getAccountKey());
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("phone_num");
                if (columnIndex != -1) {
                    lastMessage = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return lastMessage;
    }

    private String getDictKey() {
        if (accountType == null) {
            String key = null;
            Cursor cursor = AppContext.getInstance(app).queryDictionary(TradeStore.getAccountKey());
            int columnIndex = cursor.getColumnIndex("dict_key");
            if (columnIndex != -1 && cursor.getCount() > 0) {
                key = cursor.getString(columnIndex);
            }
            cursor.close();
            accountType = key == null ? "" : key;
        }
        return accountType;
    }

	public final void sendVersionRequest() {
		short version=app.getVersionInfo().getVersion();
		OutgoingPacket packet = new OutgoingPacket(1003);
		packet.writeShort(3);
		packet.writeShort(version);
		sendRequestWithDialog(new Request(packet,1001),true);
		packet.close();

	}

	public final QueryTask createQueryTask(
			final String entrustType, final String account, final String accountType,
			final String code, final String price) {
		return new QueryTask(this, entrustType, account, accountType, code, price);
	}

	public final void setHandler(Handler handler) {

		if(handler==null){
			throw new NullPointerException(" Unbinded Activity, Handler cannot be NULL");
		}
		if(this.handler==handler){
			return;
		}
		DebugLog.trace();
		this.handler = handler;


	}


	public final void queryAccountInfo(final int subPageId) {
		Cursor c = AppContext.getInstance(app).queryAccount(TradeStore.getAccountKey());
		int pos = c.getColumnIndex("phone_num");
		int count = c.getCount();
		if(pos!=-1&&count>0){
			String phone = c.getString(pos);
            lastMessage = phone;
			final RequestBuilder accountInfoBuilder = new RequestBuilder("12058")
                    .put("1203", phone).put("1206", "").put("1277", "")
                    .put("1205", "17");
			RequestItem[] req = new RequestItem[] { new RequestItem(accountInfoBuilder.build()) };
			sendRequestAsync(new Request(req, 21000, subPageId) ,1);
		}
		c.close();

	}

	public final void queryBonds(final int type, final int market) {

		RequestBuilder orderStatusBuilder = TradeSession.buildRequest("11140")
				.put("1206", type).put("1277", market)
                .put("1217", "1").put("1036", "").put("1026", "");
		RequestItem[] req = new RequestItem[] { new RequestItem(
				orderStatusBuilder.build()) };
		sendRequestAsync(new Request(req, 21000, 0) ,2);
	}

	public final void queryPosition(final int type, final int market, final int queryType) {
		RequestBuilder positionBuilder = TradeSession.buildRequest("11146")
				.put("1019", "").put("1036", "")
				.put("1206", type).put("1277", market);
		RequestItem[] req = new RequestItem[] { new RequestItem(positionBuilder.build()) };
		sendRequestAsync(new Request(req, 21000, queryType) ,2);
	}

	public final void queryWithdrawable(final int type, final int market, final String entust_no) {
		RequestBuilder cancelBuilder = TradeSession.buildRequest("11134")
				.put("1206", type).put("1277", market)
				.put("1036", "").put("1026", entust_no);

		RequestItem[] req = new RequestItem[] { new RequestItem(cancelBuilder.build()) };
		sendRequestAsync(new Request(req, 21000, 0) ,2);
	}

	public final void submitEntrust(final int dictKey, final String price, final String stockAmount) {
		currentFunctionId = 11900;
		RequestBuilder submitBuilder = TradeSession.buildRequest("11900")
				.put("1088", dictKey)
                .put("1090", price).put("1093", stockAmount)
                .put("1092","" ).put("1097", "").put("1396",1);
		RequestItem[] req = new RequestItem[] { new RequestItem(submitBuilder.build()) };
		sendRequestAsync(new Request(req, 21000, 0) ,4);
	}

	public final void submitOrderDetail(final int orderFlag, final String orderNo, final String entust_no,
                                        final CustomerInfo orderDetail) {
		if (orderDetail != null) {
			RequestBuilder submitBuilder = TradeSession.buildRequest("11918");
            String[][] fixKeys = orderDetail.extraFields;
			if(fixKeys!=null){
				int length = fixKeys.length;
				for(int i = 0;i<length;i++)
					submitBuilder
						.put(fixKeys[i][0], fixKeys[i][1]);
			}

			submitBuilder			
			.put("1115", orderNo)
			.put("1031", "")
            .put("1182", orderDetail.field1182).put("1185", orderDetail.field1185).put("1290", orderDetail.field1290)
            .put("2002", orderDetail.field2002).put("1025", orderDetail.field1025)
					.put("1293", String.valueOf(orderFlag))
                    .put("1114", orderFlag != 1 ? "" : entust_no);
			RequestItem[] req = new RequestItem[] { new RequestItem(
					submitBuilder.build()) };
			sendRequestAsync(new Request(req, 21000, 0) ,1);
		}

	}

	public final void queryHistory(final int stock_user, final String initdate, final String enddate, final String queryType, final String trr_code,
			final int srt_start) {
		currentFunctionId = 11122;

		RequestBuilder queryHistoryBuilder = TradeSession.buildRequest("11122")
				.put("1193", stock_user).put("1186", initdate)
				.put("1189", enddate).put("1031", queryType).put("1192",trr_code)
				.put("1028", srt_start);
		RequestItem[] req = new RequestItem[] { new RequestItem(
				queryHistoryBuilder.build()) };
		sendRequestAsync(new Request(req, 21000, 0) ,3);
	}

	public final void queryTransfer(final int transTyp, final String btid,
									final String amt, final String initdate, final String pass, final String fundPass) {

			currentFunctionId = 12018;

		RequestBuilder queryHistoryBuilder = TradeSession.buildRequest("12018")
				.put("1026", transTyp).put("1021", btid).put("1019", amt)
				.put("1003", initdate == null ? "0" : initdate).put("1036", pass).put("1041", "")
				.put("1040", fundPass);
		RequestItem[] req = new RequestItem[] { new RequestItem(
				queryHistoryBuilder.build()) };
		sendRequestAsync(new Request(req, 21000, 0) ,0);
		
	}

  private String newDictVersion;

  @SuppressWarnings({ "unchecked", })
  public final void handlePacket(final Response packet) {
    boolean done;
    if (packet.getData(1001) != null) {
      done = true;
    } else if (packet.getData(1003) != null) {
      byte[] data = packet.getData(1003);
      if (data == null) {
        DebugLog.debug();
      } else {
        PacketReader reader = new PacketReader(data);
        short result = (short) reader.readShort();
        if (result != 0) {
          final int numBroker = reader.readShort();
          rows = new Vector<Object>();
          for (int i = 0; i < numBroker; i++) {
            BrokerInfo broker = new BrokerInfo();
            broker.name = reader.readString();
            broker.kind = (char) reader.readByte();

            String curBroker = broker.name + " " + broker.kind;
            DebugLog.debug();

            HashMap param = new HashMap();
            int size = reader.readShort();
            for (int k = 0; k < size; k++) {
              param.put(String.valueOf(reader.readByte()), String.valueOf(reader.readByte()));
            }
            broker.settings = param;

            size = reader.readShort();
            Vector dict = new Vector(size);
            for (int j = 0; j < size; j++) {
              TradeItem item = new TradeItem();
              item.name = reader.readString();
              item.code = (short) reader.readShort();
              item.type = (byte) reader.readByte();
              item.flag = (byte) reader.readByte();
              dict.add(item);
            }
            broker.items = dict;
            rows.add(broker);
          }
          if (rows.size() > 0) {
            TradeStore.setBrokerList(rows);
            TradeStore.setResultCode(result);
            app.getTradeDictionary().save(rows, result);
            postMessage(101,
                app.getString(R.string.allTradeInfoTip2));
            notifyRefresh();
          }
        } else {
          DebugLog.debug();
          app.getTradeDictionary().clear();
          postMessage(101,
              app.getString(R.string.allTradeInfoTip1));
          notifyRefresh();
        }
      }
      done = true;
    } else if (packet.getCommId() == 1904) {
      TradeSession.onVerifyReply();
      final RawRequest[] requests = packet.getRawRequests();
      if (null != requests && requests.length>0) {
        ByteWriter reader = new ByteWriter(requests[0].getData());
        boolean success = reader.readBoolean();
        String desc = reader.readString();
        if (success) {
          postMessage(1904, desc);
        } else {
          postError(app.getString(R.string.YanZhengShiBai) + desc);
        }
      }
      done = true;
    } else if (packet.getData(1000) != null) {
      byte[] data = packet.getData(1000);
      if (data != null) {
            PacketReader pkgData = new PacketReader(data);

            // 服务列表
            String[] host = pkgData.readStringArray();
            pkgData.readStringArray();
            String mesg = "公告信息 = " + AmountFormatter.format(pkgData.readString());
            DebugLog.info();
            String newVersion = pkgData.readString();
            // 新版本号
            AppConfig.newVersion = newVersion.trim();

            mesg = "新版本号 = " + newVersion;
            DebugLog.info();
            String downUrl = pkgData.readString();
            // 下载地址
            AppConfig.downloadUrl = downUrl.trim();
            mesg = "下载地址 = " + downUrl;
            DebugLog.info();
            pkgData.readByte();
            pkgData.readByte();

            // 随机连接服务器列表中的一个地址
            int pos =Math.abs((int)System.currentTimeMillis())%host.length ;
           
            String ml = host[pos];
            int index = ml.indexOf(":");
            String ip = ml.substring(0, index);
            String portStr = ml.substring(index + 1, ml.length());
            int port = Integer.valueOf(portStr).intValue();

            TradeSession.setServerAddress(ip, (short) port);
            postMessage(1000, app.getString(R.string.zhengZaiYanZheng));
      }
      done = true;
    } else {
      // 字典包
      byte[] data = packet.getData(2939);
      if (data == null) {
        data = packet.getData(2957);
        if (data == null) {
          data = packet.getData(2942);
        }
      }
      if (data != null) {
        postMessage(100001, packet);
        done = true;
      } else {
        done = false;
      }
    }

    if (!done) {
      RequestItem[] all;
      if (null != (all = packet.getItems())) {
        if (packet.getCommId() == 20000) {
          if (packet.getSubType() == 1) {
            handleCommaList(packet);
          } else if (packet.getSubType() == 2) {
              RequestItem[] requestItem = packet.getItems();
              if (requestItem != null) {
                  RequestBuilder r = RequestBuilder.parse(requestItem[0].getData());
                  if(!r.isSuccess()) {
                      postError(r.getErrorMessage());
                  }else {
                      postMessage(13054, r.get("2007"));
                  }
              }
          } else if (packet.getSubType() == 0) {
              RequestBuilder r = RequestBuilder.parse(packet.getItems()[0].getData());
              postMessage(13029, r.get("1208"));
          } else if (packet.getSubType() == 5) {
            handleFundList(packet);
          } else if (packet.getSubType() == 6) {
            handleFundListWithCount(packet);
          } else if (packet.getSubType() == 8) {
              RequestBuilder r = RequestBuilder.parse(packet.getItems()[0].getData());
              String s21009 = r.get("21009");
              postMessage(13085, (s21009!=null?0:1), 0, "");
          } else {
            RequestItem[] item = packet.getItems();
            ByteWriter reader = new ByteWriter(item[0].getData());
            boolean success = reader.readBoolean();
            byte[] header = reader.readBytes(16);
            final byte[] signature = reader.readBytes(16);
            int realSize = reader.readInt();
            TradeSession.onEncryptedReply();

            if (success) {
              if (activeCode == null) {
                Cursor c = AppContext.getInstance(app).queryAccount(TradeStore.getAccountKey());
                if (c != null) {
                  int index = c.getColumnIndex("active_code");
                  if (index != -1)
                    activeCode = c.getString(index);
                  c.close();
                }
              }
              byte[] active = this.activeCode == null ? new byte[0] : this.activeCode.getBytes();
              byte[] buftemp = new byte[header.length + active.length + buffer.length];
              // 签名、激活码、缓存数据依次拼接
              System.arraycopy(header, 0, buftemp, 0, header.length);
              System.arraycopy(active, 0, buftemp, header.length, active.length);
              System.arraycopy(buffer, 0, buftemp, header.length + active.length, buffer.length);
              byte[] realData = Crypto.hash(buftemp);

              // 验证服务器返回的签名是否正确
              boolean isRightSign = RequestItem.matches(header, ByteCodec.decrypt(signature, realData));
              if (!isRightSign) {
                lastMessage = null;
                activeCode = null;
                postMessage(20000, -1, 0, app.getString(R.string.responseDProtoPacketTip1));
              } else {
                RequestItem.setSessionKey(realData, realSize);
                postMessage(20000, 1, 0, app.getString(R.string.responseDProtoPacketTip2));
              }
            } else {
              lastMessage = null;
              activeCode = null;
              postMessage(20000, -1, 0, app.getString(R.string.responseDProtoPacketTip3));
            }
          }

        } else {
          RequestBuilder r = RequestBuilder.parse(all[0].getData());
          int id = Integer.parseInt(r.getId());
          
          if (!r.isSuccess()) {
            String retMessage = id == 12101 ? 
                    r.get("1208") : r.getErrorMessage() ;
            if (id == 11100) {
                TradeSession.setField1459(r.get("1459"));
                postMessage(11100, -1, 0, retMessage);
            }
            else if (id == 11122) {
                postMessage(11122, retMessage);
            }
            else if (id == 12064) {
                postMessage(12065, 11154,0,null);
            }
            else if (id == 11102) {
                postMessage(11102, retMessage);
            }
            else if (id == 11110) {
                postMessage(11110, retMessage);
            }
            else if (id != 12124 && id != 12518) {
                if (isTableRequest(id + 1)) {
                    loadHeaders(id + 1);
                    id++;
                    dispatchDictionary(id);
                }
                int replyId = Integer.parseInt(r.getId());
                if (handler != null) {
                    notifyRefresh();
                    Message msg = handler.obtainMessage();
                    msg.what = 112;
                    msg.arg1 = replyId;
                    msg.obj = retMessage;
                    handler.sendMessage(msg);
                }
            } else {
                postMessage(id, retMessage);
            }

          } else if (isTableRequest(id)) {

            loadHeaders(id);
            buildTable(packet);

          } else {
            switch (id) {

            case 11101: {
              final String oldDict = getDictKey();
              final RequestItem[] v = packet.getItems();
              final String info = ByteWriter.decode(v[0].getData());
              final RequestBuilder r2 = RequestBuilder.parse(v[0].getData());
              final boolean isImmediateQuery = packet.getSubType() == 1111;
              TradeSession.setConnection(new RequestBuilder(null)
                  .put("21010", r2.get(0, "21010")).put("1205", "17").put("1207", r2.get(0, "1207"))
                  .put("1203", getPhoneNumber()).put("1005", r2.get(0, "1005")).put("1016", r2.get(0, "1016"))
                  .put("1030", accountId).put("1750", "2"));
              TradeSession.setBranchCodes(r2.get(0, "1215"), r2.get(0, "1216"));
              String newDict = r2.get(0, "1329");
              String compare = "old: " + oldDict + " | new : " + newDict;
              DebugLog.debug();
              if (newDict != null && !oldDict.equals(newDict)) {
                newDictVersion = newDict;
                dictReady = true;
              } else {
                newDict = oldDict;
              }
              TradeSession.setField1460(r2.get(0, "1460"));
              TradeSession.setField1403(r2.get(0, "1403"));
              TradeSession.setField1562(r2.get(0, "1562"));
              String expertInfo = r2.get(0, "1336");
              String checkCode = r2.get(0, "1322");
              if (checkCode == null) {
                checkCode = "";
              }
              if (expertInfo == null) {
                expertInfo = "";
              }
              AppConfig.riskName = expertInfo;
              AppConfig.riskCode = checkCode;
              {
                String push = r2.get(0, "1393");
                if (push == null) {
                  push = "";
                }
                TradeSession.setPushFlag(push);
              }
              {
                if ("1".equals(r2.get(0, "1580"))) {
                  TradeSession.setField1580Enabled(true);
                } else {
                  TradeSession.setField1580Enabled(false);
                }
              }
              {
                String str1249 = r2.get(0,"1249");
                if(str1249 != null && str1249.equals("1")){
                	TradeSession.setTradeType(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
                }
              }
              {
                String str1755 = r2.get(0,"1755");
                String str1756 = r2.get(0,"1756");

                if(str1755 != null){
                  TradeSession.setField1755(str1755);
                  TradeSession.setField1756(str1756);
                }

                Log.i("TB","Str1755:"+str1755);
                Log.i("TB","str1756:"+str1756);
              }
              {
               String str1570 = r2.get(0,"1570");
                if(null != str1570 && !str1570.startsWith("1")){
                  TradeSession.setField1570Enabled(false);
                }else {
                  TradeSession.setField1570Enabled(true);
                }
              }
              {
                String str1563 = r2.get(0,"1563");
                if(null != str1563 && str1563.equals("1")){
                  TradeSession.markField1563();
                }
              }
              {
                String str1831 = r2.get(0,"1831");
                if(null == str1831 ){
                  TradeSession.setField1831Enabled(true);
                }else if(str1831.equals("1")){
                  TradeSession.setField1831Enabled(true);
                }else{
                  TradeSession.setField1831Enabled(false);
                }
              }
              {
                String str1017 = r2.get(0,"1017");
                TradeSession.setField1017(str1017);
              }
              {
            	TradeSession.field1580 = r2.get(0,"1580")+"";
              }
              {
                String str1215 = r2.get(0,"1215");
                TradeSession.field1215 = str1215;
               }
              {
                String str1331 = r2.get(0,"1331");
                if(str1331 == null || str1331.length() == 0){
                    postMessage(11101, 12064, 0, null);
                }else{
                    if (!str1331.startsWith("1", 1)) {
                        loadDictEntries(info, r2);
                        if (isImmediateQuery) {
                            postMessage(11101, 13006, 0, null);
                        } else {
                            notifyCompleted();
                        }

                    } else {
                        // 在线程中继续处理
                        DictionaryLoader loader = new DictionaryLoader(this, isImmediateQuery,
                                r2, info,
                                newDict
                        );
                        loader.start();
                    }
                }
              }
              break;
            }

            case 11103:
              handleDecimalQuery(packet);
              break;

            case 11105:
            case 12133:
              handleListResponse(packet, id);
              break;

            case 11107:
            case 11109:
              postMessage(id, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 11111:
              handleStatusResult(packet);
              break;

            case 11115:
            case 11903:
            case 12137:
            case 12349:
              postMessageText(packet, id);
              break;

            case 11117:
              handleOrderResult(packet, true);
              break;

            case 11123:
              postMessage(11123, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 11127: {
              RequestItem[] v = packet.getItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              String info3 = r3.get(0, "1194");
              if(info3 == null || info3.equals("")){
            	  info3 = "0";
              }
              postMessage(11127, info3);

              break;
            }

            case 11131:
              buildBankInfo(packet);
              break;

            case 11147: {
                if (packet.getSubType() == 2) {
                    handleStockDetails(packet, id);
                    break;
                }
                if (packet.getSubType() == 3) {
                    handleStatusResult(packet);
                }
                break;
            }

            case 11155:
              handleBatchSave(packet);
              break;

            case 11901: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
              int replyId = Integer.parseInt(r3.getId());
              String contract = r3.get(0, "1042");
              if (contract != null) {
                postMessage(replyId, 1, 0, "委托请求提交成功。合同号为：" + contract);
                break;
              }
              postMessage(replyId, -1, 0, r3.get(0, "1208"));
              break;
            }

            case 11905: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
              int replyId = Integer.parseInt(r3.getId());
              String flag = r3.get(0, "1396");
              if (flag != null && flag.equals("1")) {
                postMessage(replyId, -1, 0, r3.get(0, "1208"));
                break;
              }
              postMessage(replyId, 1, 0, r3.get(0, "1208"));
              break;
            }

            case 11907: {
              if (packet.getSubType() == 9) {
                loadHeaders(id);
                buildTable(packet);
                break;
              }
              if (packet.getSubType() == 1) {
                RequestItem[] v = packet.getItems();
                final byte[] item = v[0].getData();
                RequestBuilder r3 = RequestBuilder.parse(item);
                postMessage(11907, r3.isSuccess() ? r3.getRowCount() > 0 ? r3.get(0, "1098") : "0" : "0");
              }
              break;
            }

            case 11915:
              postError(RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 11917: {
              if (packet.getSubType() == 9) {
                loadHeaders(id);
                buildTable(packet);
                break;
              }
              if (packet.getSubType() == 1) {
                RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
                if (r3.getRowCount() > 0) {
                  FundDetail detail = new FundDetail();
                  detail.field1091 = r3.get(0, "1091") == null ? "" : r3.get(0, "1091");
                  detail.field1323 = r3.get(0, "1323") == null ? "" : r3.get(0, "1323");
                  detail.field1123 = r3.get(0, "1123") == null ? "" : r3.get(0, "1123");
                  detail.field1094 = r3.get(0, "1094") == null ? "" : r3.get(0, "1094");
                  detail.field1089 = r3.get(0, "1089") == null ? "" : r3.get(0, "1089");
                  postMessage(11917, 1, packet.getSequence(), detail);
                  break;
                }
                postError("未能查询到该基金的信息，请重试。");
              }
              break;
            }

            case 11919: {
              RequestItem[] v = packet.getItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              
              postMessage(11919, "委托请求提交成功。合同号为："+r3.get(0, "1042"));
            
              break;
            }

            case 12009:
              postMessageText(packet, id);
              break;

            case 12011:
              handleCodeList(packet);
              break;

            case 12019:
              handleOrderResult(packet, true);
              break;

            case 12021:
              handleOrderResult(packet, false);
              break;

            case 12027:
            case 12135:
              handleOrderResult(packet, true);
              break;

            case 12053:
              handleCustomerInfo(packet);
              break;

            case 12057:
              handleQuoteRows(packet);
              break;

            case 12059:
              handlePriceRows(packet);
              break;

            case 12065:
              handleDictUpdate(packet);
              break;

            case 12069:
              handleAccountInfo(packet);
              break;

            case 12073:
            case 12527:
              handleOrderResult(packet, true);
              break;

            case 12077:
              handleRiskQuestions2(packet);
              break;

            case 12079:
              handleRiskScores(packet);
              break;

            case 12095:
              postResultText(packet, 12095);
              break;

            case 12101:
              postResultText(packet, 12101);
              break;

            case 12121:
              postMessage(12121, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 12125: {
              RequestItem[] v = packet.getItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              
              MaxQuantityInfo info = new MaxQuantityInfo();
              
              info.availableQuantity = r3.get(0, "1462");
              info.field1463 = r3.get(0, "1463");
              info.upperLimit = r3.get(0, "1460");
              info.field1568 = r3.get(0, "1568");
              info.availableMoney = r3.get(0, "1078")+"";
              
              postMessage(12125, info);
            
              break;
            }

            case 12131: {
              if (packet.getSubType() == 1) {
                handleStatusResult(packet);
                break;
              }
              if (packet.getSubType() == 9) {
                handleStockDetails(packet, id);
              }
              break;
            }

            case 12151: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
              String contract = r3.get(0, "1042");
              postMessage(12151, contract != null && !contract.equals("")
                  ? "委托请求提交成功。合同号为：" + contract : r3.get(0, "1208"));
              break;
            }

            case 12183:
              postMessage(12183, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 12185:
              handleRiskQuestions(packet);
              break;

            case 12187: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
              if (r3.getRowCount() > 0) {
                TradeSession.setQueryTime(r3.get(0, "1350"));
                AppConfig.riskCode = r3.get(0, "1322");
                AppConfig.riskName = r3.get(0, "1336");
              }
              postMessage(12187, r3.getRowCount() > 0 ? r3.get(0, "1336") : null);
              break;
            }

            case 12235:
              handleHolderAccounts(packet);
              break;

          case 12283: {
            RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
            RiskLevelInfo rr3 = new RiskLevelInfo();

            rr3.field1018 = r3.get(0, "1018");
            rr3.level = r3.get(0, "1322");
            rr3.description = r3.get(0, "1336");
            rr3.field1337 = r3.get(0, "1337");
            rr3.expireDate = r3.get(0, "1351");
            postMessage(id, rr3);
            break;
          }

            case 12297:
              postResultText(packet, 12297);
              break;

            case 12305:
              postResultText(packet, 12305);
              break;

            case 12307:
              postResultText(packet, 12307);
              break;

            case 12327:
              handleGroupQuery(packet);
              break;

            case 12333: {
              RequestBuilder requestBulder = RequestBuilder.parse(packet.getItems()[0].getData());
              TradeAccountInfo tAI = new TradeAccountInfo();

              tAI.field1819 = requestBulder.get(0, "1819");
              if (tAI.field1819 == null) {
                tAI.field1819 = "0";
              }
              tAI.field1208 = requestBulder.get(0, "1208");
              tAI.field1021 = requestBulder.get(0, "1021");
              postMessage(12333, tAI);
              break;
            }

            case 12335:
              postMessage(12335, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 12343: {
              RequestItem[] v = packet.getItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              
              postMessage(12343, "委托请求提交成功。合同号为："+r3.get(0, "1042"));
            
              break;
            }

            case 12363:
              postMessage(id, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1208"));
              break;

            case 12379:
              postResultText(packet, 12379);
              break;

            case 12381:
              postResultText(packet, 12381);
              break;

            case 12385:
              postResultText(packet, 12385);
              break;

            case 12387:
              postResultText(packet, 12387);
              break;

            case 12425: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getItems()[0].getData());
              postMessage(Integer.parseInt(r3.getId()),
                  "委托请求提交成功。委托编号为：" + r3.get(0, "1042"));
              break;
            }

            case 12449:
              postMessage(12449, RequestBuilder.parse(packet.getItems()[0].getData()).get(0, "1925"));
              break;

            case 12493:
              postResultText(packet, 12493);
              break;

            case 12509:
            case 12513:
              handleOrderResult(packet, true);
              break;

            case 13007:
              notifyCompleted();
              break;

            case 13009: {
            	String message = ByteWriter.decode(packet.getItems()[0].getData());
                
                if(!RequestBuilder.parseText(message).isSuccess()){
                	postMessage(13009, app.getString(R.string.responseClientAccountsTip1));
                	break;
                }

            	AppConfig.field32003 = null;
            	AppConfig.field32002 = null;

                // 取出 32003、32002 两项的值
                int start = message.indexOf("\u000132003=");
                if (start != -1) {
                	start += 7;
                	int end = message.indexOf("\u0001", start);
                	if (end != -1 && end > start) {
                		AppConfig.field32003 = message.substring(start, end).trim();
                	}
                }

                int start2 = message.indexOf("\u000132002=");
                if (start2 != -1) {
                	start2 += 7;
                	int end2 = message.indexOf("\u0001", start2);
                	if (end2 != -1 && end2 > start2) {
                		AppConfig.field32002 = message.substring(start2, end2).trim();
                	}
                }
                
                if(AppConfig.field32003 != null && AppConfig.field32003.equals("1")){
                	postMessage(13009, 1, 0, app.getString(R.string.responseClientAccountsTip2));
                	break;
                }
                
                postMessage(13009, app.getString(R.string.responseClientAccountsTip3));
                
            	break;
            }
            
            case 13065: {
                final RequestItem[] v = packet.getItems();
                if (v != null) {
                    RequestBuilder rb = RequestBuilder.parse(v[0].getData());
                    postMessage(13065, new String[]{rb.get("2002"), rb.get("2007")});
                }
                break;
            }

            case 13069:
              postMessage(13069, RequestBuilder.parse(packet.getItems()[0].getData()).get("1208"));
              break;

            case 13071:
              postMessage(13071, RequestBuilder.parse(packet.getItems()[0].getData()).get("1208"));
              break;

            default:
              break;
          
          }
        }
      }
    }
  }
  }


	/*
 * 交易中网络请求相关：发起查询请求/交易请求、错误处理
 */


	/**
	 * Acts only while a page handler is bound, so errors arriving after unsubscribe are dropped. A
	 * RequestException reaches the page as message 113 with the failed request's function in arg1
	 * where its sender recorded one, else its id. Any other exception is shown as the generic
	 * communication tip instead.
	 */
	public final void handleException(Exception e) {
		if (handler != null) {
			notifyRefresh();
			if (e instanceof RequestException) {
				int requstId = ((RequestException) e).getCommId();
				if (handler != null) {
					notifyRefresh();
					Message msg = handler.obtainMessage();
					msg.what = 113;
					msg.arg1 = timedFunctionId != 0 ? timedFunctionId : requstId;
					handler.sendMessage(msg);
				}
				Log.i("TB", "handleException--requstid:" + requstId);
			} else {
				String message = app.getString(R.string.communication_exception_tip2);
				postError(message);
			}
		}
	}

	/**
	 * 查询银行余额
	 *
	 * @param bank_no
	 */
	public final void requestCodeInfo(String bank_no) {
		RequestBuilder request = TradeSession.buildRequest("11102");
		request.put("1003", "0");
		request.put("1036", bank_no);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 查询协议
	 *
	 * @param accountID
	 *            资金账号
	 * @param isshowDialog
	 *            是否显示弹框dialog
	 */
	public final void queryAgreement(String accountID, int isshowDialog) {
		RequestBuilder request = new RequestBuilder("13028");
		request.put("2002", accountID);
		request.put("1205", "17");
		RequestItem[] infos = { new RequestItem(15, request.build()) };
		Request requst = new Request(infos, 20000, isshowDialog);
		sendRequestAsync(requst, 0);

	}

	/**
	 * 查询当日成交和委托
	 *
	 * @param accountID
	 * @param startIndex
	 * @param requestNum
	 * @param sortWay
	 */
	public final void queryOrders(String accountID, int startIndex,
			int requestNum, int sortWay) {
		RequestBuilder request = TradeSession.buildRequest("11124");
		request.put("1186", accountID);
		request.put("1022", TradeSession.getDate30DaysBefore());
		request.put("1023", TradeSession.getDateToday());
		request.put("1206", startIndex);
		request.put("1277", requestNum);
		request.put("1028", sortWay);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 风险测评检查
	 *
	 * @param accountID
	 * @param exchangeType
	 */
	public final void queryRiskLevel(String accountID, String exchangeType) {
		RequestBuilder request = new RequestBuilder("13084");
		request.put("2002", accountID);
		request.put("2007", exchangeType);
		RequestItem[] infos = { new RequestItem(15, request.build()) };
		Request requst = new Request(infos, 20000, 0);
		sendRequestAsync(requst, 8);
	}

	public final void login(String loginCode, String validateCode, int showDialog) {
		// The session is reset before any login state is stored, so a new login never reuses
		// values from the previous session.
		TradeSession.clearSession();
		// The login code is kept so that sendSmsCode can send it later as field 1203 without
		// reading the database.
		lastMessage = loginCode;
		activeCode = validateCode;
		// A fresh session key is generated on every login and kept in buffer; the same bytes are
		// written into the packet below.
		buffer = RequestItem.newSessionKey();
		ByteWriter request = new ByteWriter();
		// The writer is positional, so the order user id, 0, login code, session key, capacity
		// must match what the receiving side reads.
		request.writeBytes(RequestItem.encodeString(TradeStore.getAccountKey()));
		request.writeInt(0);
		request.writeBytes(RequestItem.encodeString(loginCode));
		request.writeBytes(buffer);
		int verifyFlag = RequestItem.newVerifyCode();
		// If encodeKey or decodeKey throws, this preset value is written unchanged and the login
		// is still sent.
		int capacity = 2139062143;
		try {
			byte[] keyBytes = TradeSession.intToBytes(verifyFlag);
			// 密钥中的0字节替换为1
			for (int i = 0; i < keyBytes.length; i++) {
				if (keyBytes[i] == 0) {
					keyBytes[i] = 0x01;
				}
			}
			// Decoding runs after the zero bytes are replaced, so the written value always comes
			// from the substituted key.
			capacity = TradeSession.bytesToInt(keyBytes);
		} catch (Exception e) {
		}
		request.writeInt(capacity);
		RequestItem[] infos = { new RequestItem(13, request.toByteArray()) };
		Request requst = new Request(infos, 20000, showDialog);
		// Login is always sent with request type 9999, whatever page started it.
		sendRequestAsync(requst, 9999);
	}


	/**
	 * 查询持仓
	 */
	public final void queryPosition() {
		RequestBuilder request = TradeSession.buildRequest("11154");
		request.put("1206", "0");
		// Holdings are always fetched from record 0, 40 at a time.
		request.put("1277", "40");
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		this.sendRequestAsync(requst, 1);
	}

	/**
	 * 查询股票余额
	 *
	 * @param showDialog
	 */
	public final void queryBalance(int showDialog) {
		RequestBuilder request = new RequestBuilder("12010");
		request.put("1205", "17");
		request.put("1208", "0");
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, showDialog);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 查询当日成交和委托
	 *
	 * @param startIndex
	 * @param requestNum
	 */
	public final void queryCapitalFlow(int startIndex, int requestNum) {
		RequestBuilder request = TradeSession.buildRequest("11132");
		request.put("1206", startIndex);
		request.put("1277", requestNum);
		// 1036 and 1026 are sent as empty strings rather than left out.
		request.put("1036", "");
		request.put("1026", "");
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);

	}

	/**
	 * 查询交割单
	 */
	public final void queryConvertHistory(String accountID, String funcID, int type, int showDialog) {
		RequestBuilder request;
		// Common trading uses function 11136; the credit trade types use 12144.
		if (TradeSession.isCommonTrade()) {
			request = TradeSession.buildRequest("11136");
		} else {
			request = TradeSession.buildRequest("12144");
		}
		// The arguments go out by position: accountID as 1022, funcID as 1023, type as 1206 and
		// showDialog as 1277. The request itself is always sent without a dialog.
		request.put("1022", accountID);
		request.put("1023", funcID);
		request.put("1206", type);
		request.put("1277", showDialog);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 3);
	}

	/**
	 * 查询余额历史
	 *
	 * @param startDate
	 * @param endDate
	 * @param startRecord
	 * @param recordNumber
	 * @param sortWay
	 */
	public final void queryEntrusts(String startDate, String endDate, int startRecord,
			int recordNumber, int sortWay) {
		RequestBuilder request = TradeSession.buildRequest("11152");
		request.put("1022", startDate);
		request.put("1023", endDate);
		request.put("1206", startRecord);
		request.put("1277", recordNumber);
		request.put("1028", sortWay);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 查询历史成交请求
	 *
	 * @param startDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 * @param startRecord
	 *            开始记录
	 * @param recordNumber
	 *            记录条数
	 * @param ownerSign
	 *            主体标识
	 */
	public final void queryEntrusts(String startDate, String endDate,
			int startRecord, int recordNumber, String ownerSign) {
		Log.i("TB", "startDate:" + startDate + ";endDate:" + endDate);
		RequestBuilder request = TradeSession.buildRequest("11908");
		request.put("1022", startDate);
		request.put("1023", endDate);
		request.put("1206", startRecord);
		request.put("1277", recordNumber);
		request.put("1214", ownerSign);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 交割单查询请求
	 */
	public final void queryFundShare(String accountID, String funcID,
			String type) {
		RequestBuilder request = TradeSession.buildRequest("11146");
		request.put("1019", accountID);
		request.put("1036", funcID);
		request.put("1206", "0");
		request.put("1026", type);
		request.put("1277", "1");
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 3);
	}

	/**
	 * 查询股票绑定关系
	 *
	 * @param shareID
	 * @param tradeAccount
	 * @param tradeFunc
	 * @param tradeType
	 */
	public final void queryStockBind(String shareID, String tradeAccount,
			String tradeFunc, int tradeType) {
		RequestBuilder request = TradeSession.buildRequest("11126");
		request.put("1186", shareID);
		request.put("1189", tradeAccount);
		request.put("1031", tradeFunc);
		request.put("1028", tradeType);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 资金流水，stockCode 为空时不发送该字段
	 */
	public final void queryCashFlow(String moneyType, String bankNo,
			String stockCode, int startPos, int maxCount) {
		RequestBuilder request = TradeSession.buildRequest("12518");
		request.put("1036", moneyType);
		request.put("1347", bankNo);
		request.put("1206", startPos);
		request.put("1277", maxCount);
		// stockCode must not be null. An empty string means field 1026 is left out entirely.
		if (!stockCode.equals(""))
			request.put("1026", stockCode);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 查询当日成交
	 *
	 * @param market
	 * @param stockAccount
	 * @param stockCode
	 * @param maxCount
	 * @param startIndex
	 * @param dealOrEntrust
	 */
	public final void queryDeal(String market, String stockAccount,
			String stockCode, int maxCount, int startIndex, int dealOrEntrust) {
		RequestBuilder request = TradeSession.buildRequest("11124");
		request.put("1186", market);
		request.put("1022", stockAccount);
		request.put("1023", stockCode);
		request.put("1206", startIndex);
		request.put("1277", maxCount);
		request.put("1028", dealOrEntrust);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 提交转账请求
	 */
	public final void verifyCreditAccount(String market, String accountNo, String amount, String bankNo) {
		// dict_key falls back to an empty string when the column is missing or the cursor has no
		// rows, so field 1329 is always sent.
		String mac = getPhoneNumber();
		Cursor cursor = AppContext.getInstance(app).queryDictionary(TradeStore.getAccountKey());
		int column = cursor.getColumnIndex("dict_key");
		String dict_key = null;
		if (column != -1) {
			if (cursor.getCount() > 0) {
				dict_key = cursor.getString(column);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (dict_key == null) {
			dict_key = "";
		}
		// The account number is remembered on this instance before the request is sent.
		this.accountId = accountNo;
		RequestBuilder request = TradeSession.buildSimpleRequest("12234");

		request.put("1205", "17");
		request.put("1207", "0");
		request.put("1203", mac);
		request.put("1016", market);
		request.put("1019", market);
		// A null bankNo is sent as an empty 1005 field rather than left out.
		String tempStr = bankNo == null ? "" : bankNo;
		request.put("1005", tempStr);
		request.put("1030", accountNo);

		request.put("1325", TradeSession.getTradePassword());
		request.put("1329", dict_key);
		request.put("1330", "1");

		request.put("1021", amount);
		request.put("1750", "2");

		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);

		// Transfers always use request type 1111; submitConditionalOrder lets the caller choose
		// the type instead.
		sendRequestAsync(requst, 1111);
	}

	public final void submitConditionalOrder(String market,
			String accountNo, String amount, String bankNo,
			int requestType, boolean hasDelay, String delayTerm,
			String delayType) {
		String mac = getPhoneNumber();
		Cursor cursor = AppContext.getInstance(app).queryDictionary(TradeStore.getAccountKey());
		int column = cursor
				.getColumnIndex("dict_key");
		String dict_key = null;
		if (column != -1) {
			if (cursor.getCount() > 0) {
				dict_key = cursor.getString(column);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (dict_key == null) {
			dict_key = "";
		}
		this.accountId = accountNo;

		RequestBuilder request = new RequestBuilder("11100");
		request.put("1205", "17");
		request.put("1203", mac);
		request.put("1016", market);
		request.put("1019", market);
		request.put("1005", bankNo == null ? "" : bankNo);
		request.put("1030", accountNo);
		request.put("1325", TradeSession.getTradePassword());
		request.put("1329", dict_key);
		request.put("1330", "1");
		request.put("1021", amount);
		request.put("1750", "2");

		// 预约类型
		if (hasDelay) {
			BrokerInfo brokerConfig = TradeStore.getBrokerInfo();
			if (brokerConfig.settings.containsKey("5")) {
				// With setting "4" or "5", delayType must not be null, because equals is called on
				// it.
				if (((String) brokerConfig.settings.get("5")).equals("2")) {
					// 预约期限放在1324 字段中
					request.put("1324", delayTerm);
				} else if (((String) brokerConfig.settings.get("5")).equals("3")) {
					// 预约类型放入1332 字段中
					request.put("1332", delayType);
					// 预约期限放置在1324 字段中
					request.put("1324", delayTerm);
				} else if (((String) brokerConfig.settings.get("5")).equals("4")) {
					// 预约类型放入1332 字段中
					request.put("1332", delayType);
					// 预约期限放置在1324 字段中
					if (delayType.equals("2")) {
						request.put("1324", delayTerm);
					}
				} else if (((String) brokerConfig.settings.get("5")).equals("5")) {
					// 预约类型放入1332 字段中
					request.put("1332", delayType);
					// 预约期限放置在1324 字段中
					if (delayType.equals("0") || delayType.equals("5")) {
						request.put("1324", delayTerm);
					} else if (delayType.equals("6")) {
						request.put("1324", "");
					}
				}
			}
		}

		// Only the standalone financing trade type adds field 1552.
		if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
			request.put("1552", "1");
		}

		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);

		sendRequestAsync(requst, requestType);
	}

	/**
	 * 提交撤单
	 */
	public final void submitCancel(String market, String stock_account, String entrustNumber,
			String branchId, String query, int cancelOrder_modify_confirm) {

		RequestBuilder request = TradeSession.buildRequest("11110");
		request.put("1021", market);
		request.put("1019", stock_account);
		// A null branchId is sent as "0".
		request.put("1003", branchId == null ? "0" : branchId);
		request.put("1036", entrustNumber);
		request.put("1041", query);
		request.put("1078", "0");
		request.put("1247", "0");

		request.put("1026", cancelOrder_modify_confirm);
		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 3);
	}

	/**
	 * 提交修改委托
	 *
	 * @param amount
	 * @param price_type
	 * @param cancelID
	 * @param bsFlag
	 * @param stockAccount
	 * @param stockCode
	 */
	public final void cancelEntrust(String amount, String price_type, String cancelID,
			String bsFlag, String stockAccount, String stockCode) {

		RequestBuilder request = TradeSession.buildRequest("11114");
		request.put("1212", "1");
		// params and value are paired by index, so both arrays must keep the same length and
		// order. For example, value[2] (cancelID) is sent as 1026.
		String[] params = { "1036", "1037", "1026", "1042", "1019", "1003" };
		String[] value = { amount, price_type, cancelID, bsFlag, stockAccount, stockCode };
		for (int i = 0; i < params.length; i++) {
			request.put(params[i], value[i]);
		}
		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 3);
	}

	/**
	 * 批量预成交确认
	 */
	public final void submitBatchOrder(String market, String branchId,
			String stock_account, String entrustAmount, String entrustPrice,
			String entrustBs, String totalEntrustNo) {
		// currentFunctionId is static, so it is shared by every instance and holds the function of
		// the last batch submission.
		currentFunctionId = 11116;
		RequestBuilder request = TradeSession.buildRequest("11116");
		request.put("1026", market);
		request.put("1021", branchId);
		request.put("1019", stock_account);
		// A null entrustAmount is sent as "0".
		request.put("1003", entrustAmount == null ? "0" : entrustAmount);
		request.put("1036", entrustPrice);
		request.put("1041", entrustBs);
		request.put("1029", "1");
		request.put("1040", totalEntrustNo);
		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 批量预成交确认，附带 1396、1515 字段
	 */
	public final void submitBatchOrderEx(String market, String branchId,
			String stock_account, String entrustAmount, String entrustPrice,
			String entrustBs, String totalEntrustNo, String tip,
			String otcFundAccount) {
		currentFunctionId = 11116;
		RequestBuilder request = TradeSession.buildRequest("11116");
		request.put("1026", market);
		request.put("1021", branchId);
		request.put("1019", stock_account);
		request.put("1003", entrustAmount == null ? "0" : entrustAmount);
		request.put("1036", entrustPrice);
		request.put("1041", entrustBs);
		request.put("1029", "1");
		request.put("1040", totalEntrustNo);
		request.put("1396", tip);
		request.put("1515", otcFundAccount);
		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 期货交易，提交期货下单；市场为 87 或 88 时才发送 2324 字段的值
	 */
	public final void submitFutureOrder(String marketNo, String contractNo,
			String entrustPrice, String entrustAmount, String entrustBs,
			String entrustWay, String hedgeFlag, String stock_account,
			String customtId, String entrustProp, String remark) {
		String entrustMode = "";

		// marketNo must not be null. Field 2324 is always sent: it carries stock_account for
		// markets 87 and 88 and is empty for every other market.
		if (marketNo.equals("87") || marketNo.equals("88")) {
			entrustMode = stock_account;
		}

		RequestBuilder request = TradeSession.buildRequest("12526");
		request.put("1026", marketNo);
		request.put("1021", contractNo);
		request.put("1019", entrustPrice);
		request.put("1036", entrustAmount);
		request.put("1041", entrustBs);
		request.put("1040", entrustWay);
		request.put("1059", hedgeFlag);
		request.put("2324", entrustMode);
		request.put("1347", customtId);
		request.put("2325", entrustProp);
		request.put("1024", remark);
		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 0);

	}

	/**
	 * 握手请求
	 */
	public final void sendHandshake(String host, short port) {
		// The old server must be cleared before the new host and port are set.
		TradeSession.resetServer();
		// 设置交易服务器主机名称，端口
		TradeSession.setServerAddress(host, port);
		OutgoingPacket requst = new OutgoingPacket(1000);
		requst.writeString("1.41");
		// The phone number is read only when none is cached; an empty string counts as missing,
		// and the result is cached in AppConfig.
		if (AppConfig.phoneNumber == null || AppConfig.phoneNumber.length() == 0) {
			AppConfig.phoneNumber = InitScreen.readPhoneNumber();
		}
		String phone = AppConfig.phoneNumber;
		requst.writeString(phone);
		requst.writeString("gpad");
		requst.writeInt(0);
		Request requstEntity = new Request(requst);
		// A handshake is sent through the dialog path with false instead of the async queue used
		// by the other requests.
		this.sendRequestWithDialog(requstEntity, false);
	}

	/**
	 * 查询最大可买和最大可卖
	 */
	public final void queryWalletExit(boolean isNewStock, int startIndex, int recordNumber) {
		RequestBuilder request = TradeSession.buildRequest("12344");
		request.put("1206", startIndex);
		request.put("1277", recordNumber);
		request.put("1036", "");
		if (isNewStock) {
			request.put("1214", "1");
		}
		RequestItem[] infos = { new RequestItem(request.build()) };

		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 融资融券－－查询授信
	 */
	public final void submitGuaranteeTransfer(boolean isBuy, String stockCode,
			String financeType, String magicNo, String mac, String bsFlag2) {
		// isBuy is sent as 1 for buy and 2 otherwise.
		int bsFlag = isBuy ? 1 : 2;
		RequestBuilder request = TradeSession.buildRequest("12150");
		request.put("1026", bsFlag);
		request.put("1021", stockCode);
		request.put("1019", financeType);
		request.put("1036", magicNo);
		request.put("1040", mac);
		request.put("1661", bsFlag2);
		sendRecordRequest(request);
	}

	/**
	 * 提交融资融券请求-担保品划入划出
	 */
	public final void cancelContract(final String[] items) {
		RequestBuilder request = TradeSession.buildRequest("12306");
		// items must have at least 11 elements, because index 10 is read.
		request.put("1090", items[4]);
		request.put("1042", items[10]);
		request.put("1800", items[9]);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 0);
	}

	/**
	 * 提交融资融券请求-直接还款
	 */
	public final void submitRepay(final String[] items, String magicNo) {
		RequestBuilder request = TradeSession.buildRequest("12378");
		// items must have at least 10 elements, because index 9 is read.
		request.put("1864", items[5]);
		request.put("1868", magicNo);
		request.put("1800", items[9]);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 0);
	}

	public final QueryTask createTask(final String requstData,
			final String account, final String bandNum, final String mac,
			final String fundCode) {

		// The task receives this instance, so its requests share this handler and session.
		return new QueryTask(this, requstData, account, bandNum, mac, fundCode);
	}

	/**
	 * 新股申购
	 */
	public final void submitSwap(int amount, String price, String stockAccount) {
		RequestBuilder request = TradeSession.buildRequest("11900");
		request.put("1088", amount);
		request.put("1090", price);
		request.put("1093", stockAccount);
		request.put("1092", "");
		request.put("1097", "");
		request.put("1515", 1);
		request.put("1396", 0);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 送分红方案
	 */
	public final void queryExitByCode(int startRecord, int numRecords, String matchCode) {
		RequestBuilder request = TradeSession.buildRequest("12154");
		request.put("1206", startRecord);
		request.put("1277", numRecords);
		request.put("1036", matchCode);
		sendRecordRequest(request);
	}

	/**
	 * 证券持仓查询 （type 为 1 时用 12252，为 2 时用 12254，其他值不发送）
	 */
	public final void queryByKind(String stockCode, int type, int startRecord,
			int numRecords) {
		// Only types 1 and 2 send a request; any other type returns without sending anything.
		if (type == 1) {
			RequestBuilder request = TradeSession.buildRequest("12252");
			request.put("1036", stockCode);
			request.put("1026", type);
			request.put("1206", startRecord);
			request.put("1277", numRecords);
			sendRecordRequest(request);
		} else if (type == 2) {
			RequestBuilder request = TradeSession.buildRequest("12254");
			request.put("1036", stockCode);
			request.put("1026", type);
			request.put("1206", startRecord);
			request.put("1277", numRecords);
			sendRecordRequest(request);
		}
	}

	public final void modifyAuthPassword(String account, String type) {
		RequestBuilder request = TradeSession.buildRequest("13070");
		request.put("1324", account);
		request.put("1028", type);
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, 0);
		this.sendRequestAsync(requst, 0);
	}

	/**
	 * 取消handler对应的监听
	 *
	 * @param handler
	 */
	public final void unsubscribe(Handler handler) {
		// A null handler is rejected outright. Only the handler currently bound can release it; a
		// different handler is only logged, and the current binding stays.
		if (handler == null) {
			throw new NullPointerException(
					"Unbinded Activity, Handler cannot be NULL.");
		}
		if (handler == this.handler) {
			HandlerUtil.release();
			this.handler = null;
		} else {
			Log.w("TradeManager", "Activity is trying to unsubscribe with a different handler");
		}
	}


	public final void sendRawRequest(String message) {
		ByteWriter request = new ByteWriter();
		request.writeString(message);
		// The message is wrapped as a RawRequest rather than a RequestItem, and no dialog flag is
		// passed.
		RawRequest[] entities = { new RawRequest(request.toByteArray()) };
		Request requst = new Request(entities);
		this.sendRequestAsync(requst, 1);
	}

	// 发送短信验证码请求，未记录手机号时先从数据库读取
	public final void sendSmsCode(String smsCode, int showDialog) {
		// The phone number is read from the database only when no login stored one. If the
		// phone_num column is missing, lastMessage stays null and is sent that way in 1203.
		if (lastMessage == null) {
			Cursor cursor = AppContext.getInstance(app).queryAccount(TradeStore.getAccountKey());
			int index = cursor.getColumnIndex("phone_num");
			if (index != -1) {
				lastMessage = cursor.getString(index);
			}
			cursor.close();
		}
		RequestBuilder request = new RequestBuilder("12056");
		request.put("1203", lastMessage);
		request.put("1295", smsCode);
		request.put("1206", "");
		request.put("1277", "");
		request.put("1205", "17");
		RequestItem[] infos = { new RequestItem(request.build()) };
		Request requst = new Request(infos, 21000, showDialog);
		sendRequestAsync(requst, 1);
	}


	/*
 * Each public method builds one request, wraps it in a single-element RequestItem array and hands
 * it to sendRequestAsync with a result kind. Several result kinds are bare literals (0, 3, 4, 9)
 * rather than the constants below.
 */


    /**
     * Only queryAccountStatus uses this.
     */
    private static final String DEFAULT_FUNC_CODE = "13064";

    private static final int REQ_TYPE_QUERY = 21000;

    private static final int REQ_TYPE_NOTICE = 20000;

    /**
     * This is passed to RequestItem, not to Request, and only by queryTradeNotice, queryNews and
     * queryAccountStatus.
     */
    private static final int REQ_TYPE_RECORD = 15;

    private static final int TRADE_RESULT_MULTI = 0;

    private static final int TRADE_RESULT_PAIR = 1;

    private static final int TRADE_RESULT_NOTICE = 2;

    /**
     * Only queryAccountStatus uses this.
     */
    private static final int TRADE_RESULT_QUICK = 1000;


    /**
     * requestFlag goes into the Request's third argument. Apart from queryQuoteFields and
     * queryStockInfo, the other methods here pass 0.
     */
    public final void queryAccount(String accountNo, String accountType, int requestFlag) {
        RequestBuilder builder = new RequestBuilder("13008").put("1205", "17").put("2002", accountNo)
                .put("2007", accountType).put("32003", "-1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, requestFlag), TRADE_RESULT_PAIR);
    }

    public final void queryTransferHistory(String stockCode, String price, int qty, int priceType) {
        RequestBuilder builder;
        // isCommonTrade() only selects the function code. Every field put below is the same for
        // both branches.
        if (TradeSession.isCommonTrade()) {
            builder = TradeSession.buildRequest("11142");
        } else {
            builder = TradeSession.buildRequest("12146");
        }
        builder.put("1022", stockCode)
         .put("1023", price)
         .put("1206", qty)
         .put("1277", priceType)
         .put("1217", "1")
         .put("1036", "")
         .put("1026", "");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void submitEntrustment(String stockCode, String price, String amount) {
        String accountNo = getPhoneNumber();
        RequestBuilder builder = new RequestBuilder("12120").put("1205", "17").put("1203", accountNo).put(
                "1016", stockCode).put("1030", price).put("1005", amount).put("1207", "0");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 9);
    }

    public final void queryHoldings(String queryType, String exchangeType, String stockCode,
            String extra) {
        RequestBuilder builder = TradeSession.buildRequest("12386").put("1090", queryType)
                .put("1115", exchangeType).put("1026", stockCode).put("1800", extra);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void entrustFund(String mode, String accountType, String account,
            String fundCode, String amount, String field1945) {
        currentFunctionId = 12342;
        RequestBuilder builder = TradeSession.buildRequest("12342").put("1026", mode)
                .put("1021", accountType).put("1019", account).put("1036", fundCode).put("1040", amount).put("1945", field1945);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    /**
     * direction must not be null. "5" adds 1028 from arg6 and "6" adds 1558 as 0. Any other
     * direction sends neither field, and arg6 is ignored.
     */
    public final void submitConditionalOrder(String direction, String stockCode,
            String exchangeType, String price, String qty, String arg5, String arg6) {
        RequestBuilder builder = newTradeResultSet("12026", direction, stockCode, exchangeType, price, qty, arg5);
        if (direction.equals("5")) {
            builder.put("1028", arg6);
        } else if (direction.equals("6")) {
            builder.put("1558", 0);
        }
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    /**
     * data must have at least 11 elements because index 10 is read; a shorter array throws
     * ArrayIndexOutOfBoundsException. Index 4 goes to 1115 here but to 1090 in submitBondTrade, so
     * the two methods read different array layouts.
     */
    public final void submitRepurchase(String[] data, String arg2) {
        RequestBuilder builder = TradeSession.buildRequest("12384").put("1090", data[2])
                .put("1115", data[4]).put("1868", arg2).put("1800", data[10]);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryFundStatus() {
        RequestBuilder builder = TradeSession.buildRequest("11104")
                .put("1028", "")
                .put("1234", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryQuoteFields(int requestFlag) {
        RequestBuilder builder = TradeSession.buildRequest("12064").put(
                "1325",
                "18,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,"
                        + "11917,11909,11913,11907,11165,11927,12075,12327");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, requestFlag), 3);
    }

    public final void queryLofOrders(int qty, int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("12098").put("1028", "").put("1206", qty)
                .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * A non-empty orderNo overrides the caller's qty and priceType with 0 and 1. With an empty
     * string the caller's values are sent unchanged. A null orderNo throws NullPointerException
     * from equals.
     */
    public final void queryCancelableByCode(int qty, int priceType, String orderNo) {
        if (!orderNo.equals("")) {
            qty = 0;
            priceType = 1;
        }
        sendRecordRequest(TradeSession.buildRequest("12152")
                .put("1206", qty).put("1277", priceType).put("1036", orderNo));
    }

    public final void queryTradeNotice(String customerNo) {
        RequestBuilder builder = new RequestBuilder("13054").put("2002", customerNo);
        // The item carries REQ_TYPE_RECORD, while the Request carries REQ_TYPE_NOTICE. The builder
        // is created directly instead of through TradeSession.buildRequest, as in queryAccount,
        // submitEntrustment, queryNews and queryAccountStatus.
        RequestItem[] items = new RequestItem[] { new RequestItem(REQ_TYPE_RECORD, builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_NOTICE, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * The 1206/1277 pair is fixed at "0"/"1", the same pair queryOrderStatus forces when an order
     * number is given. requestFlag is passed through to the Request.
     */
    public final void queryStockInfo(String stockCode, int requestFlag) {
        RequestBuilder builder = TradeSession.buildRequest("11916")
                .put("1090", stockCode)
                .put("1206", "0")
                .put("1277", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, requestFlag), TRADE_RESULT_PAIR);
    }

    public final void setFundBonusMode(String fundCode, String bonusMode) {
        RequestBuilder builder = TradeSession.buildRequest("11914")
                .put("1090", fundCode)
                .put("1096", bonusMode);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

    public final void queryBonusHistory(String stockCode, String price, int qty, int priceType) {
        RequestBuilder builder;
        // The branching follows the same rule as submitOrder, with different function codes. The
        // fields below are shared by both paths.
        if (TradeSession.isCommonTrade()) {
            builder = TradeSession.buildRequest("11150");
        } else {
            builder = TradeSession.buildRequest("12148");
        }
        builder.put("1022", stockCode)
         .put("1023", price)
         .put("1028", 0)
         .put("1206", qty)
         .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * password must not be null. An empty password leaves key 1031 out entirely instead of
     * sending it empty.
     */
    public final void collectFunds(String toAccount, String currency, String password) {
        RequestBuilder builder = TradeSession.buildRequest("12100")
                .put("1406", toAccount)
                .put("1028", currency);
        if (!password.equals("")) {
            builder.put("1031", password);
        }
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void redeem(String arg1, String arg2, String arg3, String arg4) {
        RequestBuilder builder = TradeSession.buildRequest("12492")
                .put("1090", arg1)
                .put("1115", arg2)
                .put("1092", arg3)
                .put("1583", arg4);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void allotFunds(String fromAccount, String toAccount, String currency,
            String amount, String password) {
        RequestBuilder builder = TradeSession.buildRequest("12094")
                .put("1405", fromAccount)
                .put("1406", toAccount)
                .put("1028", currency)
                .put("1192", amount);
        // Same rule as collectFunds: an empty password omits 1031, and null throws.
        if (!password.equals("")) {
            builder.put("1031", password);
        }
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    /**
     * A null branchId is sent as "0", so key 1003 is always present. The other arguments are
     * passed as given.
     */
    public final void exerciseWarrant(String market, String account, String branchId,
            String code, String price, String amount) {
        currentFunctionId = 12020;
        RequestBuilder builder = TradeSession.buildRequest("12020")
                .put("1021", market)
                .put("1019", account)
                .put("1003", branchId == null ? "0" : branchId)
                .put("1036", code)
                .put("1041", price)
                .put("1040", amount);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    /**
     * data must have at least 7 elements because index 6 is read.
     */
    public final void openContract(String[] data, String amount) {
        RequestBuilder builder = TradeSession.buildRequest("12296")
                .put("1115", data[6])
                .put("1090", data[4])
                .put("1026", "1").put("1737", amount);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryDeposit() {
        RequestBuilder builder = TradeSession.buildRequest("11130");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This shares function code 11916 with queryStockInfo. It sends an empty 1090, the caller's
     * qty and priceType, and an extra 1321, and it uses result kind 9.
     */
    public final void queryBonusRecords(int qty, int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("11916")
                .put("1090", "")
                .put("1206", qty)
                .put("1277", priceType)
                .put("1321", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 9);
    }

    public final void queryTransferRecords(String queryType) {
        RequestBuilder builder = TradeSession.buildRequest("13068").put("1324", queryType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void modifyFundPassword(String oldPassword, String newPassword) {
        RequestBuilder builder = TradeSession.buildRequest("11108")
                .put("1349", 0)
                .put("1031", oldPassword)
                .put("1033", newPassword);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        // The literal 0 has the same value as TRADE_RESULT_MULTI.
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 0);
    }

    public final void queryCancelHistory(String arg1, String arg2, int arg3, int arg4) {
        RequestBuilder builder = TradeSession.buildRequest("12096")
                .put("1028", 9)
                .put("1022", arg1)
                .put("1023", arg2)
                .put("1206", arg3)
                .put("1277", arg4);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void redeemFund(String fundCode, String shares, String largeRedemption) {
        RequestBuilder builder = TradeSession.buildRequest("11900")
                .put("1088", 2)
                .put("1090", fundCode)
                .put("1097", "")
                .put("1093", "")
                .put("1092", shares)
                .put("1583", largeRedemption)
                .put("1396", 1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    public final void queryMaxQuantity(String entrustType, String account, String accountType,
            String code, String price) {
        RequestBuilder builder = TradeSession.buildRequest("12124")
                .put("1026", entrustType)
                .put("1019", account)
                .put("1021", accountType)
                .put("1036", code)
                .put("1041", price)
                .put("1552", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    /**
     * This uses the same function code and first five fields as queryMaxQuantity. It sends 1906
     * from arg6 in place of 1552.
     */
    public final void placeOrder(String arg1, String arg2, String arg3,
            String arg4, String arg5, String arg6) {
        RequestBuilder builder = TradeSession.buildRequest("12124")
                .put("1026", arg1)
                .put("1019", arg2)
                .put("1021", arg3)
                .put("1036", arg4)
                .put("1041", arg5);
        builder.put("1906", arg6);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryNews() {
        RequestBuilder builder = new RequestBuilder("13056");
        // The item is of record type and the request of notice type, as in queryTradeNotice, but
        // the result kind is TRADE_RESULT_PAIR.
        RequestItem[] items = new RequestItem[] { new RequestItem(REQ_TYPE_RECORD, builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_NOTICE, 0), TRADE_RESULT_PAIR);
    }

    public final void queryTradeHistory(int qty, int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("11906")
                .put("1206", qty).put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 9);
    }

    /**
     * This is shorthand for queryStockInfo with request flag 0.
     */
    public final void queryStock(String stockCode) {
        queryStockInfo(stockCode, 0);
    }

    public final void submitQuickOrder(String stockCode, String direction) {
        RequestBuilder builder = TradeSession.buildRequest("12130").put("1019", stockCode)
                .put("1036", direction).put("1206", "0").put("1277", "1").put("1552", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void queryRealDeals(String stockCode, String exchangeCode, int qty,
            int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("11912").put("1022", stockCode).put("1023",
                exchangeCode).put("1206", qty).put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This uses the same function code and fields as redeemFund, except that 1396 is 0
     * here and 1515 is added as 1.
     */
    public final void redeemFundRiskConfirmed(String fundCode, String shares, String largeRedemption) {
        RequestBuilder builder = TradeSession.buildRequest("11900")
                .put("1088", 2).put("1090", fundCode)
                .put("1097", "").put("1093", "")
                .put("1092", shares).put("1583", largeRedemption)
                .put("1515", 1).put("1396", 0);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 4);
    }

    public final void setBonusMode(String companyCode, String account, String bonusMode,
            String fundCode, String fundName) {
        sendRecordRequest(TradeSession.buildRequest("12182").put("1021", companyCode).put("1019", account).put(
                "1042", bonusMode).put("1036", fundCode).put("1037", fundName));
    }

    public final void submitTransferFromPair(String accountNo, String accountType,
            String direction, String stockCode, String amount, String arg6) {
        RequestBuilder builder = newTradeResultSet("12134", accountNo, accountType, direction, stockCode, amount, arg6);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        // The literal 0 has the same value as TRADE_RESULT_MULTI.
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 0);
    }

    public final void queryAccountStatus() {
        RequestBuilder builder = new RequestBuilder(DEFAULT_FUNC_CODE);
        // The item carries REQ_TYPE_RECORD, like queryTradeNotice and queryNews. Here, however,
        // the Request uses REQ_TYPE_QUERY, and the result kind is TRADE_RESULT_QUICK.
        RequestItem[] items = new RequestItem[] { new RequestItem(REQ_TYPE_RECORD, builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_QUICK);
    }

    public final void queryNetValues(int qty, int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("11926")
                .put("1206", qty)
                .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This shares function code 11906 with queryTradeHistory. It looks up one code with the fixed
     * "0"/"1" pair instead of caller-supplied values.
     */
    public final void queryTradeByCode(String stockCode) {
        RequestBuilder builder = TradeSession.buildRequest("11906")
                .put("1090", stockCode)
                .put("1206", "0")
                .put("1277", "1");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void queryCustomerDetail(String arg1, String arg2) {
        RequestBuilder builder = TradeSession.buildRequest("12332")
                .put("1820", arg1)
                .put("1021", arg2);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryBankTransfers(String stockCode, String price, int qty, int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("11164")
                .put("1022", stockCode)
                .put("1023", price)
                .put("1206", qty)
                .put("1277", priceType)
                .put("1028", "0");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    /**
     * This method uses the same function code as convertFundRiskConfirmed. Here 1396 is 1 and
     * there is no 1515, and only this variant updates currentFunctionId. shares fills both 1093 and
     * 1092.
     */
    public final void convertFund(String fundCode, String targetCode, String shares) {
        currentFunctionId = 11904;
        RequestBuilder builder = TradeSession.buildRequest("11904")
                .put("1090", fundCode)
                .put("1095", targetCode)
                .put("1093", shares)
                .put("1092", shares)
                .put("1396", 1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

    public final void submitConditionalSell(String arg1, String arg2, String arg3, String arg4,
            String arg5) {
        RequestBuilder builder = TradeSession.buildRequest("12380").put("1864", arg1).put("1026", arg2).put(
                "1021", arg3).put("1019", arg4).put("1800", arg5);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void cancelTargetEntrust(String arg1, String arg2, String arg3, String arg4,
            String arg5, String arg6) {
        RequestBuilder builder = TradeSession.buildRequest("12136")
                .put("1212", "1")
                .put("1208", "");

        // The keys pair with the arguments by position: arg1 goes to 1036, arg2 to 1037, and so
        // on, with arg6 going to 1003. Reordering this array changes which argument lands in which
        // field.
        String[] keys = new String[] { "1036", "1037", "1026", "1042", "1019", "1003" };
        builder.put(keys[0], arg1)
         .put(keys[1], arg2)
         .put(keys[2], arg3)
         .put(keys[3], arg4)
         .put(keys[4], arg5)
         .put(keys[5], arg6);

        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

    public final void queryPlacementList() {
        RequestBuilder builder = TradeSession.buildRequest("12092");
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_MULTI);
    }

    public final void queryRiskQuestions(int field1352, int field1353) {
        RequestBuilder builder = TradeSession.buildRequest("12184")
                .put("1352", field1352)
                .put("1353", field1353);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_PAIR);
    }

    public final void queryOrderDetail(String arg1) {
        RequestBuilder builder = TradeSession.buildRequest("12362").put("1322", arg1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryGradedBonus(String stockCode, String exchangeCode) {
        RequestBuilder builder = TradeSession.buildRequest("12320")
                .put("1022", stockCode)
                .put("1023", exchangeCode);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), TRADE_RESULT_NOTICE);
    }

    public final void queryDemutualisation(String stockCode, String exchangeCode, int qty,
            int priceType) {
        RequestBuilder builder = TradeSession.buildRequest("12438")
                .put("1022", stockCode)
                .put("1023", exchangeCode)
                .put("1206", qty)
                .put("1277", priceType);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        // The literal 0 has the same value as TRADE_RESULT_MULTI.
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 0);
    }

    /**
     * This differs from convertFund in sending 1396 as 0 and adding 1515 as 1. It
     * leaves currentFunctionId unchanged.
     */
    public final void convertFundRiskConfirmed(String fundCode, String targetCode, String shares) {
        RequestBuilder builder = TradeSession.buildRequest("11904")
                .put("1090", fundCode)
                .put("1095", targetCode)
                .put("1093", shares)
                .put("1092", shares)
                .put("1396", 0)
                .put("1515", 1);
        RequestItem[] items = new RequestItem[] { new RequestItem(builder.build()) };
        sendRequestAsync(new Request(items, REQ_TYPE_QUERY, 0), 3);
    }

	/*
 * Builds and sends trade requests. Each public method creates one request with a fixed ID through
 * TradeSession.buildRequest, attaches its fields, and sends it wrapped as a single-item Request
 * with the same 21000 and 0 arguments. Nothing is returned, so any reply is handled outside these
 * methods.
 */
	private String account;
	private byte[] result;
	private String status;


    public final void modifyContract(String market, String entrustStatus, String stockCode, String startNum, String queryNum) {
        // Field keys mean different things in different requests. Here "1026" carries
        // entrustStatus, while queryTrade puts stockCode under "1026". Look up each request's own
        // mapping rather than copying keys from a neighbouring method.
        RequestBuilder builder = TradeSession.buildRequest("12304").put("1042", market).put("1026", entrustStatus).put("1800", stockCode).put("1090", startNum).put("1737", queryNum);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void placeEtfOrder(String entrustStatus, String market, String stockCode, String startNum, String queryNum, String orderBy) {
        RequestBuilder builder = TradeSession.buildRequest("12424").put("1906", entrustStatus).put("1036", market).put("1026", stockCode).put("1021", startNum).put("1019", queryNum).put("1040", orderBy);
        // This is the only call that passes 12425 as the last argument. The other methods pass 0,
        // 1, 2, 3 or 9. The value is fixed per method, and nothing in this class derives it, so
        // keep it with its request ID when copying a method.
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 12425);
    }

    public final void queryCapital() {
        // Every value sent here is fixed. Callers have no way to change "1206" or "1277" for this
        // request.
        RequestBuilder builder = TradeSession.buildRequest("11924").put("1011", "").put("1206", 0).put("1277", 100);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 1);
    }

    public final void queryTargetShares(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.buildRequest("12140").put("1026", "2").put("1036", "").put("1206", maxNumber).put("1277", pageNumber);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void modifyTradePassword(String stockCode) {
        RequestBuilder builder = TradeSession.buildRequest("11106").put("1032", stockCode);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    /**
     * Price and count go in as ints under "1206" and "1277". Any scaling of price has to happen
     * before the call. The same two keys carry maxNumber and pageNumber in the paged queries, and
     * dayNo and number in the history queries.
     */
    public final void queryOpenBonus(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder = TradeSession.buildRequest("12430").put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }

    /**
     * The account parameter shadows the field of the same name. This method never reads or changes
     * the field.
     */
    public final void cancelFundEntrust(String account, String pwd, String limAmount) {
        RequestBuilder builder = TradeSession.buildRequest("11902");
        builder.put("1090", account);
        builder.put("1042", pwd);
        builder.put("1038", limAmount);
        // "1092" is always sent empty. The key stays present in the request even though no caller
        // value is put into it.
        builder.put("1092", "");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 1);
    }

    /**
     * Unlike submitBuy and submitSell, every value here goes in as a String. Callers must format
     * amount and price themselves.
     */
    public final void submitSubscription(String stockCode, String amount, String price, String vavidDate, String orderPrice) {
        RequestBuilder builder;
        // getTradeType() must not be null here, because equals is called on it. Only the request
        // ID depends on the mode. The fields put below are the same in both branches.
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.buildRequest("12512");
        } else {
            builder = TradeSession.buildRequest("12508");
        }
        builder.put("1021", stockCode).put("1019", amount).put("1036", price).put("1041", vavidDate).put("1040", orderPrice);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryAccountInfo() {
        RequestBuilder builder = TradeSession.buildRequest("12052");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryConvertEntrusts(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.buildRequest("12138").put("1206", maxNumber).put("1277", pageNumber).put("1036", "").put("1026", "2");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void withdrawEntrust(String orderSerial) {
        RequestBuilder builder = TradeSession.buildRequest("12008").put("1800", orderSerial);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryWalletBonus(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder = TradeSession.buildRequest("12346").put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }

    public final void submitRiskAnswers(String answers, String score, String field1671) {
        RequestBuilder builder = TradeSession.buildRequest("12186").put("1333", answers).put("1350", score).put("1671", field1671);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 1);
    }

    public final void queryDealFlow() {
        RequestBuilder builder = TradeSession.buildRequest("12122").put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryConvertDeals(int maxNumber, int pageNumber) {
        // Sends maxNumber twice: as an int under "1206" and as its decimal text under "1217". For
        // maxNumber 20, "1206" gets 20 and "1217" gets "20". If either is changed, the other
        // should change with it.
        RequestBuilder builder = TradeSession.buildRequest("12142").put("1206", maxNumber).put("1277", pageNumber).put("1217", new StringBuilder(String.valueOf(maxNumber)).toString()).put("1036", "").put("1026", "2");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void checkAgreement(String _code) {
        RequestBuilder builder = TradeSession.buildRequest("12448").put("1925", _code);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void querySplits(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder;
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.buildRequest("12522");
        } else {
            builder = TradeSession.buildRequest("12024");
        }
        builder.put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryDeliveryDetail(String entrustNumber, String stockCode, String amount) {
        RequestBuilder builder = TradeSession.buildRequest("12334").put("1026", "0").put("1021", entrustNumber).put("1019", stockCode).put("1820", amount);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryBalance() {
        RequestBuilder builder = TradeSession.buildRequest("12132").put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryAccountInfo(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12126").put("1206", dayNo).put("1277", number).put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryMerges(String stockCode, String orderType, int price, int count) {
        RequestBuilder builder;
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.buildRequest("12510");
        } else {
            builder = TradeSession.buildRequest("11148");
        }
        builder.put("1022", stockCode).put("1023", orderType).put("1206", price).put("1277", count);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryBonusOptions() {
        RequestBuilder builder = TradeSession.buildRequest("12180").put("1214", 1);
        // This request goes through sendRecordRequest and passes the builder itself. Every other
        // method builds a Request and calls sendRequestAsync.
        sendRecordRequest(builder);
    }

    public final void queryPledgedShares(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.buildRequest("12028").put("1019", "").put("1036", "").put("1206", maxNumber).put("1277", pageNumber);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryStatus() {
        RequestBuilder builder = TradeSession.buildRequest("13082");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryMarketOrder(int maxNumber, int pageNumber) {
        RequestBuilder builder = TradeSession.buildRequest("12130").put("1019", "").put("1036", "").put("1206", maxNumber).put("1277", pageNumber);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 9);
    }

    public final void queryOptionList() {
        RequestBuilder builder = TradeSession.buildRequest("12326").put("1028", "0");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryRights(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12376").put("1026", "0").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryGradedShares() {
        RequestBuilder builder = TradeSession.buildRequest("12322");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void querySignedRights(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12382").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryGradedRedeems() {
        RequestBuilder builder = TradeSession.buildRequest("12324");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void requestContractList(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12300").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void requestEntrustQuery() {
        RequestBuilder builder = TradeSession.buildRequest("12520");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void requestOpenList(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12294").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryBatchCancelable() {
        RequestBuilder builder;
        if (TradeSession.getTradeType().equals(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES)) {
            builder = TradeSession.buildRequest("12558");
        } else {
            builder = TradeSession.buildRequest("12556");
        }
        // No fields are put for either request ID. The request carries only what buildRequest
        // supplies.
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 2);
    }

    public final void queryTransferableShares(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12436").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    public final void queryOpenDates(int dayNo, int number) {
        RequestBuilder builder = TradeSession.buildRequest("12426").put("1206", dayNo).put("1277", number);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }

	// Column headers and field codes for the trade list screens.


    // Whether the request code belongs to a trade list screen with a header table.
    private static boolean isTableRequest(int requestCode) {
        // This set is separate from the cases in loadHeaders. Codes here without a case there,
        // such as 12181 or 12253, get the three placeholder columns. 11907 and 11917 have headers
        // there but return false here, so both lists need editing when a screen is added.
        boolean result;
        switch (requestCode) {
            case 11125:
            case 11133:
            case 11135:
            case 11137:
            case 11141:
            case 11143:
            case 11149:
            case 11151:
            case 11153:
            case 11165:
            case 11909:
            case 11913:
            case 11925:
            case 11927:
            case 12025:
            case 12029:
            case 12051:
            case 12075:
            case 12093:
            case 12097:
            case 12099:
            case 12123:
            case 12127:
            case 12139:
            case 12141:
            case 12143:
            case 12145:
            case 12147:
            case 12149:
            case 12153:
            case 12155:
            case 12181:
            case 12253:
            case 12255:
            case 12295:
            case 12301:
            case 12321:
            case 12323:
            case 12325:
            case 12345:
            case 12347:
            case 12377:
            case 12383:
            case 12427:
            case 12431:
            case 12437:
            case 12439:
            case 12455:
            case 12471:
            case 12511:
            case 12519:
            case 12521:
            case 12523:
            case 12557:
            case 12559:
            case 13083:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    // Uses the stored table for the request if there is one, otherwise the built-in headers and codes.
    private void loadHeaders(int requestCode) {
        // The stored table is looked up per account key and per request code as a decimal string,
        // so 11125 is looked up as "11125".
        this.cachedRows = AppContext.getInstance(this.app).queryColumns(TradeStore.getAccountKey(), String.valueOf(requestCode));
        // The built-in headers are used only when the lookup returns null. A non-null result, even
        // an empty array, counts as a stored table.
        if (this.cachedRows == null) {
            // Every case except 11149 returns, so only 11149 reaches the assignments after the
            // switch. A new case must end in return, or it falls through to those assignments and
            // its arrays are overwritten with the new-stock headers.
            switch (requestCode) {
                case 11125:
                    // Headers come from a string-array resource, so columnCodes must follow that
                    // resource's order and length.
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_TRANSFER_RECORD_HEADERS);
                    this.columnCodes = new String[]{"1191", "1187", "1083", "1192", "1195", "1196"};
                    return;
                // Two request codes share one layout here, and likewise for 11137/12145,
                // 11143/12147 and 11151/12149.
                case 11133:
                case 12141:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_DEAL_RECORD_HEADERS);
                    this.columnCodes = new String[]{"1037", "1040", "1041", "1026", "1039", "1036", "1042"};
                    return;
                case 11135:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_CURRENT_ENTRUSTMENT_HEADERS);
                    this.columnCodes = new String[]{"1037", "1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036", "1042"};
                    return;
                case 11137:
                case 12145:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_HISTORY_ENTRUSTMENT_HEADERS);
                    this.columnCodes = new String[]{"1036", "1037", "1026", "1027", "1043", "1041", "1040", "1047", "1054", "1019", "1038", "1039"};
                    return;
                case 11141:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_CURRENT_TRANSACTION_HEADERS);
                    this.columnCodes = new String[]{"1037", "1047", "1048", "1026", "1046"};
                    return;
                case 11143:
                case 12147:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_HISTORY_TRANSACTION_HEADERS);
                    this.columnCodes = new String[]{"1037", "1047", "1048", "1026", "1045", "1046"};
                    return;
                // This break leaves the switch on purpose so that 11149 gets the new-stock headers
                // assigned after it.
                case 11149:
                    break;
                case 11151:
                case 12149:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_CASH_FLOW_INFO_HEADERS);
                    this.columnCodes = new String[]{"1045", "1047", "1083", "1080", "1081"};
                    return;
                case 12025:
                    // From here on the headers are inline literals, so their count must match
                    // columnCodes one for one. Here that is four headers to four codes.
                    this.accountNames = new String[]{"中签日期", "证券代码", "成交数量", "成交价格"};
                    this.columnCodes = new String[]{"1279", "1036", "1047", "1048"};
                    return;
                case 11153:
                    // This is the widest built-in set besides 12029, 12123 and 12139, at sixteen
                    // parallel entries.
                    this.accountNames = new String[]{"交割日期", "成交时间", "证券代码", "证券名称", "业务名称", "成交价格", "成交金额", "发生金额", "剩余金额", "手续费金额", "交易所过户费", "其他费", "股东代码", "成交编号", "委托编号", "备注"};
                    this.columnCodes = new String[]{"3126", "1046", "1036", "1037", "1083", "1048", "1049", "1080", "1081", "1137", "1344", "1345", "1019", "1050", "1042", "1273"};
                    return;
                case 11907:
                    this.accountNames = new String[]{"基金名称", "实际份额", "可用份额", "基金市值", "基金状态", "基金代码"};
                    this.columnCodes = new String[]{"1091", "1092", "1098", "1065", "1123", "1090"};
                    return;
                case 11909:
                    this.accountNames = new String[]{"基金名称", "委托状态", "委托份额", "委托金额", "委托类别", "申报时间", "合同号", "基金代码"};
                    this.columnCodes = new String[]{"1091", "1043", "1111", "1093", "1283", "1038", "1042", "1090"};
                    return;
                case 11913:
                    this.accountNames = new String[]{"基金名称", "申请日期", "成交份额", "委托类别", "预约日期", "基金代码"};
                    this.columnCodes = new String[]{"1091", "1045", "1112", "1027", "1287", "1090"};
                    return;
                case 11917:
                    this.accountNames = new String[]{"基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司", "基金认购方式", "基金总份额", "交易方式"};
                    this.columnCodes = new String[]{"1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259", "1338"};
                    return;
                case 11925:
                    this.accountNames = new String[]{"名称", "基金公司代码"};
                    this.columnCodes = new String[]{"1089", "1115"};
                    return;
                case 11927:
                    this.accountNames = new String[]{"基金公司", "基金账号", "客户姓名", "开户日期"};
                    this.columnCodes = new String[]{"1089", "1114", "1020", "1288"};
                    return;
                case 12029:
                    this.accountNames = new String[]{"证券名称", "证券代码", "发生日期", "当前价", "最新市值", "融券成本", "浮动盈亏", "总盈亏", "应还券总量", "应还券当前量", "应还冻结量", "融券卖出资金当前余额", "融券卖出冻结资金 ", "股东代码", "资金帐号", "币种", "交易所名称", "委托编号"};
                    this.columnCodes = new String[]{"1037", "1036", "1218", "1181", "1065", "1466", "1064", "1467", "1468", "1469", "1470", "1471", "1472", "1019", "1017", "1028", "1004", "1042"};
                    return;
                case 12051:
                    this.accountNames = new String[]{"证券代码", "证券名称", "专户余券", "融资允许", "融券允许", "融资保证金比例", "融券保证金比例", "交易所名称", "帐号类别"};
                    this.columnCodes = new String[]{"1036", "1037", "1464", "1494", "1495", "1477", "1487", "1004", "1021"};
                    return;
                // The agreed-quote list (12519) is the same list as 12075 (buildTable reads both alike).
                case 12519:
                case 12075:
                    this.accountNames = new String[]{"流水号", "证券代码", "证券名称", "委托数量", "委托价格", "买卖标志", "席位代码", "客户名称", "用户电话", "申报时间", "约定序号", "行情刷新时间"};
                    this.columnCodes = new String[]{"1346", "1036", "1037", "1040", "1041", "1026", "1059", "1018", "1024", "1248", "1347", "1348"};
                    return;
                case 12093:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_ALL_MERGE_ACCOUNTS_INFO_HEADERS);
                    this.columnCodes = new String[]{"1186", "1187", "1028", "1017", "1077", "1078", "1079"};
                    return;
                case 12097:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_HISTORY_CAPITAL_TRANSFER_HEADERS);
                    this.columnCodes = new String[]{"1045", "1028", "1221", "1080", "1045", "1046", "1405", "1406", "1409", "1410"};
                    return;
                case 12099:
                    this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_DAILY_CAPITAL_TRANSFER_HEADERS);
                    this.columnCodes = new String[]{"1045", "1028", "1221", "1080", "1405", "1406", "1409", "1410"};
                    return;
                case 12123:
                    this.accountNames = new String[]{"币种", "资金帐号", "维持担保比例", "总 资 产", "总负债", "资金余额", "可用资金", "资金可用数冻结数", "融券卖出资金", "融券卖出金额可用冻结", "担保证券市值 ", "应付融资款", "融资息费", "融资负债合计", "应付融券市值", "融券息费", "融券负债合计", "可取资金", "补仓金额", "授信额度", "授信可用额度", "融资授信额度", "融资可用额度 ", "融券授信额度", "融券可用额度", "总盈亏"};
                    this.columnCodes = new String[]{"1028", "1017", "1496", "1087", "1497", "1077", "1078", "1479", "1492", "1491", "1480", "1498", "1499", "1500", "1501", "1502", "1503", "1079", "1504", "1505", "1506", "1475", "1476", "1485", "1486", "1467"};
                    return;
                case 12127:
                    this.accountNames = new String[]{"证券名称", "证券代码", "发生日期", "资金帐号", "币种", "委托编号", "交易所名称", "融资股份余额", "融资股份可用数", "应付融资款余额", "当前应付融资款", "融资预计利息", "融资未成交数量", "融资未成交金额", " 浮动盈亏"};
                    this.columnCodes = new String[]{"1037", "1036", "1218", "1017", "1028", "1042", "1004", "1509", "1510", "1511", "1512", "1513", "1514", "1478", "1064"};
                    return;
                case 12139:
                    this.accountNames = new String[]{"证券名称", "证券代码", "买卖说明", "状态说明", "委托数量", "委托价格", " 成交数量", "成交价格", "撤单数量", "委托时间", "成交时间", "委托金额", "成交金额", "委托编号", "资金帐号", "币种", "交易所名称", "股东代码", "可否撤单"};
                    this.columnCodes = new String[]{"1037", "1036", "1027", "1043", "1040", "1041", "1047", "1048", "1054", "1039", "1046", "1044", "1049", "1042", "1017", "1028", "1004", "1019", "1214"};
                    return;
                case 12143:
                    this.accountNames = new String[]{"证券名称", "证券代码", "买卖说明", "成交价格", "成交数量", "撤单数量", "成交金额", "委托时间", "成交时间", "委托编号", "成交编号", "撤单数量", "委托数量", "委托价格", "资金帐号", "币种", "交易所名称", "股东代码"};
                    this.columnCodes = new String[]{"1037", "1036", "1027", "1048", "1047", "1054", "1049", "1039", "1046", "1042", "1050", "1054", "1040", "1041", "1017", "1028", "1004", "1019"};
                    return;
                case 12153:
                    this.accountNames = new String[]{"证券代码", "证券名称", "股票折算率", "融资保证金比例", "融券保证金比例", " 备注信息", "交易所名称"};
                    this.columnCodes = new String[]{"1036", "1037", "1567", "1477", "1487", "1273", "1004"};
                    return;
                case 12155:
                    this.accountNames = new String[]{"证券代码", "证券名称", "专户余券", "交易所名称"};
                    this.columnCodes = new String[]{"1036", "1037", "1464", "1004"};
                    return;
                case 13083:
                    this.accountNames = new String[]{"证券名称", "申购代码", "发行价格", "发行数量", "申购日期", "发行市盈率", "申购上限", "上市日期"};
                    this.columnCodes = new String[]{"1037", "9017", "1116", "9013", "9018", "9014", "9015", "9016"};
                    return;
                case 11165:
                    this.accountNames = new String[]{"发生日期", "业务名称", "证券代码", "证券名称", "成交数量", "成交价格", "发生金额", "资金余额"};
                    this.columnCodes = new String[]{"1045", "1083", "1036", "1037", "1047", "1048", "1080", "1081"};
                    return;
                case 12301:
                    this.accountNames = new String[]{"产品代码", "产品名称", "合同号", "登记日期", "保留金额", "年收益率", "产品份额", "状态说明"};
                    this.columnCodes = new String[]{"1090", "1091", "1042", "1023", "1737", "1598", "1098", "1043"};
                    return;
                case 12295:
                    this.accountNames = new String[]{"产品代码", "产品名称", "年收益率", "状态说明"};
                    this.columnCodes = new String[]{"1090", "1091", "1598", "1043"};
                    return;
                case 12521:
                    this.accountNames = new String[]{"流水号", "产品代码", "产品名称", "赎回份额", "巨额赎回", "申请日期", "申请时间", "状态说明"};
                    this.columnCodes = new String[]{"1800", "1090", "1091", "1111", "1583", "1038", "1039", "1043"};
                    return;
                case 12377:
                    this.accountNames = new String[]{"签约名称", "状态说明", "签署日期"};
                    this.columnCodes = new String[]{"1862", "1043", "1573"};
                    return;
                case 12383:
                    this.accountNames = new String[]{"产品代码", "产品名称", "基金公司", "状态说明", "签署日期"};
                    this.columnCodes = new String[]{"1090", "1091", "1089", "1043", "1863"};
                    return;
                case 12345:
                case 12347:
                case 12427:
                case 12431:
                    this.accountNames = new String[]{"委托日期", "委托时间", "基金代码", "基金名称", "委托类别", "委托份额", "委托金额", "委托状态", "合同号"};
                    this.columnCodes = new String[]{"1038", "1039", "1036", "1037", "1027", "1040", "1044", "1043", "1042"};
                    return;
                case 12437:
                case 12439:
                    this.accountNames = new String[]{"签署日期", "合同代码", "合同名称", "业务名称", "状态说明"};
                    this.columnCodes = new String[]{"1045", "1090", "1091", "1083", "1043"};
                    return;
                case 12557:
                    this.accountNames = new String[]{"账户类别", "股东代码", "申购限额"};
                    this.columnCodes = new String[]{"1021", "1019", "9015"};
                    return;
                // Any code without its own layout gets three "---" headers with empty field codes.
                // The screen still gets a three-column table but no real field codes.
                default:
                    this.accountNames = new String[]{"---", "---", "---"};
                    this.columnCodes = new String[]{"", "", ""};
                    return;
            }
            // Only request 11149 reaches this point, through the break in its case.
            this.accountNames = this.app.getResources().getStringArray(R.array.TRADE_NEW_STOCKS_INFO_HEADERS);
            this.columnCodes = new String[]{"1037", "1057", "1058", "1056", "1036"};
        }
    }

    /** 风险级别查询: the account's risk level, its name and the date it expires (12283 RiskLevelInfo). */
    public final void queryRiskLevel() {
        RequestBuilder builder = TradeSession.buildRequest("12282");
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 0);
    }

    /** 货币基金撤单: cancels the money-fund order of a 12345 row (fund code, contract, holder, market). */
    public final void cancelWalletEntrust(String code, String contract, String holder, String market) {
        RequestBuilder builder = TradeSession.buildRequest("12348").put("1036", code).put("1042", contract)
                .put("1019", holder).put("1021", market);
        sendRequestAsync(new Request(new RequestItem[]{new RequestItem(builder.build())}, 21000, 0), 3);
    }
}
