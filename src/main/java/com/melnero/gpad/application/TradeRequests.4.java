package com.melnero.gpad.application;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.melnero.gpad.net.OutgoingPacket;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.ByteWriter;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.CustomerInfo;
import com.melnero.gpad.trade.data.model.GridResult;
import com.melnero.gpad.trade.data.model.PageData;
import com.melnero.gpad.trade.data.model.QueryResult;
import com.melnero.gpad.util.DebugLog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class TradeRequests {
    private DecimalFormat amountFormat;
    private String accountType;
    private int decimalPlaces;
    PadApplication app;
    private Handler handler;
    private String lastMessage;
    
    public static int currentFunctionId;
    String[] fieldCodes = new String[] { "1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167",
			"1162", "1156", "1151", "1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155" };

	private void handleDecimalQuery(Response response){
		PageData pageData;
		RequestItem[] reqItems = response.getItems();
		RequestBuilder reqBuilder = RequestBuilder.parse(reqItems[0].getData());

		int rowCount = reqBuilder.getRowCount();
		if (rowCount == 0)
			return;
		String[] data = new String[fieldCodes.length];

		String code = reqBuilder.getValue(0, "1021");
		String name = reqBuilder.getValue(0, "1037");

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
			data[i] = reqBuilder.getValue(0, fieldCodes[i]);
			if (data[i] == null)
				data[i] = "--";
			if (i % 2 == 0) {
				data[i] = data[i];
			}
		}
		String revenue_m = reqBuilder.getValue(0, "1181") != null ? reqBuilder.getValue(0,
				"1181").trim() : "--";
		String ity_m = reqBuilder.getValue(0, "1178") != null ? reqBuilder
				.getValue(0, "1178").trim()
				: "--";
		String income_m = reqBuilder.getValue(0, "1172") != null ? reqBuilder.getValue(0,
				"1172").trim() : "--";
		String itFee_m = reqBuilder.getValue(0, "1173") != null ? reqBuilder.getValue(0,
				"1173").trim() : "--";

		pageData = new PageData(data, income_m, itFee_m, ity_m, revenue_m);
		
		postMessage(11103, new QueryResult(
				pageData, code, code, name, decFlag));
	
	}



    private void handleGroupQuery(Response response){
		RequestItem[] reqItems = response.getItems();
		String[][] data;
		RequestBuilder reqBuilder = RequestBuilder.parse(reqItems[0].getData());

		String[][] dbdata = AppContext.getInstance(app).queryFieldTable(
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
							- rowNums[i - 1];
				} else if (i == (groupAmount - 1)) {
					rowNums[i] = dbdata.length
							- indexOfKey(dbdata, Integer.toString(i + 1));
				}
			}
			data = new String[dbdata.length][2];
			for (int i = 0; i < dbdata.length; i++) {
				data[i][0] = reqBuilder.getValue(0, dbdata[i][0]);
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
        TradeSession.requestFinished = true;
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
		packet.release();

	}

	public final QueryTask createQueryTask(
			final String brokerID, final String userName, final String file,
			final String myName, final String deal_password) {
		return new QueryTask(this, brokerID, userName, file, myName,deal_password);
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
			RequestItem[] req = new RequestItem[] { new RequestItem(accountInfoBuilder.toBytes()) };
			sendRequestAsync(new Request(req, 21000, subPageId) ,1);
		}
		c.close();

	}

	public final void queryOrderStatus(final int type, final int market) {

		RequestBuilder orderStatusBuilder = TradeSession.newBuilder("11140")
				.put("1206", type).put("1277", market)
                .put("1217", "1").put("1036", "").put("1026", "");
		RequestItem[] req = new RequestItem[] { new RequestItem(
				orderStatusBuilder.toBytes()) };
		sendRequestAsync(new Request(req, 21000, 0) ,2);
	}

	public final void queryPosition(final int type, final int market, final int queryType) {
		RequestBuilder positionBuilder = TradeSession.newBuilder("11146")
				.put("1019", "").put("1036", "")
				.put("1206", type).put("1277", market);
		RequestItem[] req = new RequestItem[] { new RequestItem(positionBuilder.toBytes()) };
		sendRequestAsync(new Request(req, 21000, queryType) ,2);
	}

	public final void queryCancel(final int type, final int market, final String entust_no) {
		RequestBuilder cancelBuilder = TradeSession.newBuilder("11134")
				.put("1206", type).put("1277", market)
				.put("1036", "").put("1026", entust_no);

		RequestItem[] req = new RequestItem[] { new RequestItem(cancelBuilder.toBytes()) };
		sendRequestAsync(new Request(req, 21000, 0) ,2);
	}

	public final void submitEntrust(final int dictKey, final String price, final String stockAmount) {
		currentFunctionId = 11900;
		RequestBuilder submitBuilder = TradeSession.newBuilder("11900")
				.put("1088", dictKey)
                .put("1090", price).put("1093", stockAmount)
                .put("1092","" ).put("1097", "").put("1396",1);
		RequestItem[] req = new RequestItem[] { new RequestItem(submitBuilder.toBytes()) };
		sendRequestAsync(new Request(req, 21000, 0) ,4);
	}

	public final void submitOrderDetail(final int orderFlag, final String orderNo, final String entust_no,
                                        final CustomerInfo orderDetail) {
		if (orderDetail != null) {
			RequestBuilder submitBuilder = TradeSession.newBuilder("11918");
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
            .put("1182", orderDetail.value1182).put("1185", orderDetail.value1185).put("1290", orderDetail.value1290)
            .put("2002", orderDetail.value2002).put("1025", orderDetail.value1025)
					.put("1293", String.valueOf(orderFlag))
                    .put("1114", orderFlag != 1 ? "" : entust_no);
			RequestItem[] req = new RequestItem[] { new RequestItem(
					submitBuilder.toBytes()) };
			sendRequestAsync(new Request(req, 21000, 0) ,1);
		}

	}

	public final void queryHistory(final int stock_user, final String initdate, final String enddate, final String queryType, final String trr_code,
			final int srt_start) {
		currentFunctionId = 11122;

		RequestBuilder queryHistoryBuilder = TradeSession.newBuilder("11122")
				.put("1193", stock_user).put("1186", initdate)
				.put("1189", enddate).put("1031", queryType).put("1192",trr_code)
				.put("1028", srt_start);
		RequestItem[] req = new RequestItem[] { new RequestItem(
				queryHistoryBuilder.toBytes()) };
		sendRequestAsync(new Request(req, 21000, 0) ,3);
	}

	public final void queryTransfer(final int transTyp, final String btid,
									final String amt, final String initdate, final String pass, final String fundPass) {

			currentFunctionId = 12018;

		RequestBuilder queryHistoryBuilder = TradeSession.newBuilder("12018")
				.put("1026", transTyp).put("1021", btid).put("1019", amt)
				.put("1003", initdate == null ? "0" : initdate).put("1036", pass).put("1041", "")
				.put("1040", fundPass);
		RequestItem[] req = new RequestItem[] { new RequestItem(
				queryHistoryBuilder.toBytes()) };
		sendRequestAsync(new Request(req, 21000, 0) ,0);
		
	}
}
