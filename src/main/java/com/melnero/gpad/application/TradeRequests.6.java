package com.melnero.gpad.application;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.melnero.gpad.AppConfig;
import com.melnero.gpad.net.NetRequest;
import com.melnero.gpad.net.OutgoingPacket;
import com.melnero.gpad.net.RequestException;
import com.melnero.gpad.trade.TradeContext;
import com.melnero.gpad.trade.data.RawPacket;
import com.melnero.gpad.trade.data.TradeMessage;
import com.melnero.gpad.trade.data.TradePacket;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.TradeType;
import com.melnero.gpad.trade.data.TradeWriter;
import com.melnero.gpad.trade.data.model.BrokerConfig;
import com.melnero.gpad.util.HandlerUtil;
import com.melnero.gpad.view.InitScreen;
import com.tianfengzq.gpad.R;

/**
 * 交易中网络请求相关：发起查询请求/交易请求、错误处理
 */
public final class TradeRequests {

	/**
	 * Only one page handler is bound at a time; unsubscribe clears it only for the matching
	 * handler.
	 */
	private Handler handler;// 针对不同的页面使用不同的Handler

	private byte[] buffer;

	private String accountId;

	PadApplication app;

	/**
	 * 当前功能号
	 */
	public static int currentFunctionId = 0;

	String[] fieldCodes = { "1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167", "1162",
			"1156", "1151", "1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155" };

	/**
	 * Acts only while a page handler is bound, so errors arriving after unsubscribe are dropped. A
	 * RequestException reaches the page as message 113 with the failed request id in arg1. Any
	 * other exception is shown as the generic communication tip instead.
	 */
	public final void handleException(Exception e) {
		if (handler != null) {
			notifyRefresh();
			if (e instanceof RequestException) {
				int requstId = ((RequestException) e).getRequestId();
				if (handler != null) {
					notifyRefresh();
					Message msg = handler.obtainMessage();
					msg.what = 113;
					msg.arg1 = requstId;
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
	public final void queryBankBalance(String bank_no) {
		TradeMessage request = TradeSession.newAccountRequest("11102");
		request.put("1003", "0");
		request.put("1036", bank_no);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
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
		TradeMessage request = new TradeMessage("13028");
		request.put("2002", accountID);
		request.put("1205", "17");
		TradePacket[] infos = { new TradePacket(15, request.build()) };
		NetRequest requst = new NetRequest(infos, 20000, isshowDialog);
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
		TradeMessage request = TradeSession.newAccountRequest("11124");
		request.put("1186", accountID);
		request.put("1022", TradeSession.getStartDate());
		request.put("1023", TradeSession.getEndDate());
		request.putInt("1206", startIndex);
		request.putInt("1277", requestNum);
		request.putInt("1028", sortWay);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 风险测评检查
	 *
	 * @param accountID
	 * @param exchangeType
	 */
	public final void queryRiskLevel(String accountID, String exchangeType) {
		TradeMessage request = new TradeMessage("13084");
		request.put("2002", accountID);
		request.put("2007", exchangeType);
		TradePacket[] infos = { new TradePacket(15, request.build()) };
		NetRequest requst = new NetRequest(infos, 20000, 0);
		sendRequestAsync(requst, 8);
	}

	public final void login(String loginCode, String validateCode, int showDialog) {
		// The session is reset before any login state is stored, so a new login never reuses
		// values from the previous session.
		TradeSession.resetSession();
		// The login code is kept so that sendSmsCode can send it later as field 1203 without
		// reading the database.
		lastMessage = loginCode;
		activeCode = validateCode;
		// A fresh session key is generated on every login and kept in buffer; the same bytes are
		// written into the packet below.
		buffer = TradePacket.newSessionKey();
		TradeWriter request = new TradeWriter();
		// The writer is positional, so the order user id, 0, login code, session key, capacity
		// must match what the receiving side reads.
		request.writeBytes(TradePacket.encodeString(TradeContext.getUserId()));
		request.writeInt(0);
		request.writeBytes(TradePacket.encodeString(loginCode));
		request.writeBytes(buffer);
		int verifyFlag = TradePacket.newVerifyCode();
		// If encodeKey or decodeKey throws, this preset value is written unchanged and the login
		// is still sent.
		int capacity = 2139062143;
		try {
			byte[] keyBytes = TradeSession.encodeKey(verifyFlag);
			// 密钥中的0字节替换为1
			for (int i = 0; i < keyBytes.length; i++) {
				if (keyBytes[i] == 0) {
					keyBytes[i] = 0x01;
				}
			}
			// Decoding runs after the zero bytes are replaced, so the written value always comes
			// from the substituted key.
			capacity = TradeSession.decodeKey(keyBytes);
		} catch (Exception e) {
		}
		request.writeInt(capacity);
		TradePacket[] infos = { new TradePacket(13, request.toByteArray()) };
		NetRequest requst = new NetRequest(infos, 20000, showDialog);
		// Login is always sent with request type 9999, whatever page started it.
		sendRequestAsync(requst, 9999);
	}

	private String lastMessage;

	private String activeCode;

	/**
	 * 查询持仓
	 */
	public final void queryPosition() {
		TradeMessage request = TradeSession.newAccountRequest("11154");
		request.put("1206", "0");
		// Holdings are always fetched from record 0, 40 at a time.
		request.put("1277", "40");
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		this.sendRequestAsync(requst, 1);
	}

	/**
	 * 查询股票余额
	 *
	 * @param showDialog
	 */
	public final void queryBalance(int showDialog) {
		TradeMessage request = new TradeMessage("12010");
		request.put("1205", "17");
		request.put("1208", "0");
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, showDialog);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 查询当日成交和委托
	 *
	 * @param startIndex
	 * @param requestNum
	 */
	public final void queryTodayOrders(int startIndex, int requestNum) {
		TradeMessage request = TradeSession.newAccountRequest("11132");
		request.putInt("1206", startIndex);
		request.putInt("1277", requestNum);
		// 1036 and 1026 are sent as empty strings rather than left out.
		request.put("1036", "");
		request.put("1026", "");
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 2);

	}

	/**
	 * 查询交割单
	 */
	public final void queryDelivery(String accountID, String funcID, int type, int showDialog) {
		TradeMessage request;
		// Credit trading uses function 11136; all other trade types use 12144.
		if (TradeSession.isCreditTrade()) {
			request = TradeSession.newAccountRequest("11136");
		} else {
			request = TradeSession.newAccountRequest("12144");
		}
		// The arguments go out by position: accountID as 1022, funcID as 1023, type as 1206 and
		// showDialog as 1277. The request itself is always sent without a dialog.
		request.put("1022", accountID);
		request.put("1023", funcID);
		request.putInt("1206", type);
		request.putInt("1277", showDialog);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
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
	public final void queryHistoryBalance(String startDate, String endDate, int startRecord,
			int recordNumber, int sortWay) {
		TradeMessage request = TradeSession.newAccountRequest("11152");
		request.put("1022", startDate);
		request.put("1023", endDate);
		request.putInt("1206", startRecord);
		request.putInt("1277", recordNumber);
		request.putInt("1028", sortWay);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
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
	public final void queryHistoryOrders(String startDate, String endDate,
			int startRecord, int recordNumber, String ownerSign) {
		Log.i("TB", "startDate:" + startDate + ";endDate:" + endDate);
		TradeMessage request = TradeSession.newAccountRequest("11908");
		request.put("1022", startDate);
		request.put("1023", endDate);
		request.putInt("1206", startRecord);
		request.putInt("1277", recordNumber);
		request.put("1214", ownerSign);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 交割单查询请求
	 */
	public final void queryDeliveryList(String accountID, String funcID,
			String type) {
		TradeMessage request = TradeSession.newAccountRequest("11146");
		request.put("1019", accountID);
		request.put("1036", funcID);
		request.put("1206", "0");
		request.put("1026", type);
		request.put("1277", "1");
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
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
		TradeMessage request = TradeSession.newAccountRequest("11126");
		request.put("1186", shareID);
		request.put("1189", tradeAccount);
		request.put("1031", tradeFunc);
		request.putInt("1028", tradeType);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 资金流水，stockCode 为空时不发送该字段
	 */
	public final void queryCashFlow(String moneyType, String bankNo,
			String stockCode, int startPos, int maxCount) {
		TradeMessage request = TradeSession.newAccountRequest("12518");
		request.put("1036", moneyType);
		request.put("1347", bankNo);
		request.putInt("1206", startPos);
		request.putInt("1277", maxCount);
		// stockCode must not be null. An empty string means field 1026 is left out entirely.
		if (!stockCode.equals(""))
			request.put("1026", stockCode);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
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
		TradeMessage request = TradeSession.newAccountRequest("11124");
		request.put("1186", market);
		request.put("1022", stockAccount);
		request.put("1023", stockCode);
		request.putInt("1206", maxCount);
		request.putInt("1277", startIndex);
		request.putInt("1028", dealOrEntrust);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 提交转账请求
	 */
	public final void submitOrder(String market, String accountNo, String amount, String bankNo) {
		// dict_key falls back to an empty string when the column is missing or the cursor has no
		// rows, so field 1329 is always sent.
		String mac = getPhoneNum();
		Cursor cursor = AppContext.getInstance(app).queryDictKey(TradeContext.getUserId());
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
		TradeMessage request = TradeSession.newBankRequest("12234");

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

		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);

		// Transfers always use request type 1111; submitConditionalOrder lets the caller choose
		// the type instead.
		sendRequestAsync(requst, 1111);
	}

	public final void submitConditionalOrder(String market,
			String accountNo, String amount, String bankNo,
			int requestType, boolean hasDelay, String delayTerm,
			String delayType) {
		String mac = getPhoneNum();
		Cursor cursor = AppContext.getInstance(app).queryDictKey(TradeContext.getUserId());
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

		TradeMessage request = new TradeMessage("11100");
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
			BrokerConfig brokerConfig = TradeContext.getBrokerConfig();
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
		if (TradeSession.getTradeType().equals(TradeType.TRADE_STAND_ALONE_FIN_SECURITIES)) {
			request.put("1552", "1");
		}

		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);

		sendRequestAsync(requst, requestType);
	}

	/**
	 * 提交撤单
	 */
	public final void submitCancel(String market, String stock_account, String entrustNumber,
			String branchId, String query, int cancelOrder_modify_confirm) {

		TradeMessage request = TradeSession.newAccountRequest("11110");
		request.put("1021", market);
		request.put("1019", stock_account);
		// A null branchId is sent as "0".
		request.put("1003", branchId == null ? "0" : branchId);
		request.put("1036", entrustNumber);
		request.put("1041", query);
		request.put("1078", "0");
		request.put("1247", "0");

		request.putInt("1026", cancelOrder_modify_confirm);
		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);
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
	public final void submitModify(String amount, String price_type, String cancelID,
			String bsFlag, String stockAccount, String stockCode) {

		TradeMessage request = TradeSession.newAccountRequest("11114");
		request.put("1212", "1");
		// params and value are paired by index, so both arrays must keep the same length and
		// order. For example, value[2] (cancelID) is sent as 1026.
		String[] params = { "1036", "1037", "1026", "1042", "1019", "1003" };
		String[] value = { amount, price_type, cancelID, bsFlag, stockAccount, stockCode };
		for (int i = 0; i < params.length; i++) {
			request.put(params[i], value[i]);
		}
		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);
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
		TradeMessage request = TradeSession.newAccountRequest("11116");
		request.put("1026", market);
		request.put("1021", branchId);
		request.put("1019", stock_account);
		// A null entrustAmount is sent as "0".
		request.put("1003", entrustAmount == null ? "0" : entrustAmount);
		request.put("1036", entrustPrice);
		request.put("1041", entrustBs);
		request.put("1029", "1");
		request.put("1040", totalEntrustNo);
		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);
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
		TradeMessage request = TradeSession.newAccountRequest("11116");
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
		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);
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

		TradeMessage request = TradeSession.newAccountRequest("12526");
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
		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 0);

	}

	/**
	 * 握手请求
	 */
	public final void sendHandshake(String brokerId, short version) {
		// The old server must be cleared before the new broker and version are set.
		TradeSession.resetServer();
		// 设置交易服务器主机名称，版本号
		TradeSession.setServer(brokerId, version);
		OutgoingPacket requst = new OutgoingPacket(1000);
		requst.putString("1.41");
		// The phone number is read only when none is cached; an empty string counts as missing,
		// and the result is cached in AppConfig.
		if (AppConfig.phoneNumber == null || AppConfig.phoneNumber.length() == 0) {
			AppConfig.phoneNumber = InitScreen.readPhoneNumber();
		}
		String phone = AppConfig.phoneNumber;
		requst.putString(phone);
		requst.putString("gpad");
		requst.putInt(0);
		NetRequest requstEntity = new NetRequest(requst);
		// A handshake is sent through the dialog path with false instead of the async queue used
		// by the other requests.
		this.sendRequestWithDialog(requstEntity, false);
	}

	/**
	 * 查询最大可买和最大可卖
	 */
	public final void queryMaxBuy(boolean isNewStock, int startIndex, int recordNumber) {
		TradeMessage request = TradeSession.newAccountRequest("12344");
		request.putInt("1206", startIndex);
		request.putInt("1277", recordNumber);
		request.put("1036", "");
		if (isNewStock) {
			request.put("1214", "1");
		}
		TradePacket[] infos = { new TradePacket(request.build()) };

		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 2);
	}

	/**
	 * 融资融券－－查询授信
	 */
	public final void queryCreditInfo(boolean isBuy, String stockCode,
			String financeType, String magicNo, String mac, String bsFlag2) {
		// isBuy is sent as 1 for buy and 2 otherwise.
		int bsFlag = isBuy ? 1 : 2;
		TradeMessage request = TradeSession.newAccountRequest("12150");
		request.putInt("1026", bsFlag);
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
	public final void submitCollateral(final String[] items) {
		TradeMessage request = TradeSession.newAccountRequest("12306");
		// items must have at least 11 elements, because index 10 is read.
		request.put("1090", items[4]);
		request.put("1042", items[10]);
		request.put("1800", items[9]);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 0);
	}

	/**
	 * 提交融资融券请求-直接还款
	 */
	public final void submitRepay(final String[] items, String magicNo) {
		TradeMessage request = TradeSession.newAccountRequest("12378");
		// items must have at least 10 elements, because index 9 is read.
		request.put("1864", items[5]);
		request.put("1868", magicNo);
		request.put("1800", items[9]);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 0);
	}

	public final RequestTask createTask(final String requstData,
			final String account, final String bandNum, final String mac,
			final String fundCode) {

		// The task receives this instance, so its requests share this handler and session.
		return new RequestTask(this, requstData, account, bandNum, mac, fundCode);
	}

	/**
	 * 新股申购
	 */
	public final void submitSwap(int amount, String price, String stockAccount) {
		TradeMessage request = TradeSession.newAccountRequest("11900");
		request.putInt("1088", amount);
		request.put("1090", price);
		request.put("1093", stockAccount);
		request.put("1092", "");
		request.put("1097", "");
		request.putInt("1515", 1);
		request.putInt("1396", 0);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
		sendRequestAsync(requst, 4);
	}

	/**
	 * 送分红方案
	 */
	public final void queryDividend(int startRecord, int numRecords, String matchCode) {
		TradeMessage request = TradeSession.newAccountRequest("12154");
		request.putInt("1206", startRecord);
		request.putInt("1277", numRecords);
		request.put("1036", matchCode);
		sendRecordRequest(request);
	}

	/**
	 * 证券持仓查询 （type 为 1 时用 12252，为 2 时用 12254，其他值不发送）
	 */
	public final void queryStockBalance(String stockCode, int type, int startRecord,
			int numRecords) {
		// Only types 1 and 2 send a request; any other type returns without sending anything.
		if (type == 1) {
			TradeMessage request = TradeSession.newAccountRequest("12252");
			request.put("1036", stockCode);
			request.putInt("1026", type);
			request.putInt("1206", startRecord);
			request.putInt("1277", numRecords);
			sendRecordRequest(request);
		} else if (type == 2) {
			TradeMessage request = TradeSession.newAccountRequest("12254");
			request.put("1036", stockCode);
			request.putInt("1026", type);
			request.putInt("1206", startRecord);
			request.putInt("1277", numRecords);
			sendRecordRequest(request);
		}
	}

	public final void queryFundSetting(String account, String type) {
		TradeMessage request = TradeSession.newAccountRequest("13070");
		request.put("1324", account);
		request.put("1028", type);
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, 0);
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

	String[] accountNames = null;

	public final void sendRawRequest(String message) {
		TradeWriter request = new TradeWriter();
		request.writeString(message);
		// The message is wrapped as a RawPacket rather than a TradePacket, and no dialog flag is
		// passed.
		RawPacket[] entities = { new RawPacket(request.toByteArray()) };
		NetRequest requst = new NetRequest(entities);
		this.sendRequestAsync(requst, 1);
	}

	// 发送短信验证码请求，未记录手机号时先从数据库读取
	public final void sendSmsCode(String smsCode, int showDialog) {
		// The phone number is read from the database only when no login stored one. If the
		// phone_num column is missing, lastMessage stays null and is sent that way in 1203.
		if (lastMessage == null) {
			Cursor cursor = AppContext.getInstance(app).queryPhoneNum(TradeContext.getUserId());
			int index = cursor.getColumnIndex("phone_num");
			if (index != -1) {
				lastMessage = cursor.getString(index);
			}
			cursor.close();
		}
		TradeMessage request = new TradeMessage("12056");
		request.put("1203", lastMessage);
		request.put("1295", smsCode);
		request.put("1206", "");
		request.put("1277", "");
		request.put("1205", "17");
		TradePacket[] infos = { new TradePacket(request.build()) };
		NetRequest requst = new NetRequest(infos, 21000, showDialog);
		sendRequestAsync(requst, 1);
	}

}
