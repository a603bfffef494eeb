package com.melnero.gpad.application;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.model.CustomerInfo;
import com.melnero.gpad.trade.data.model.FundInfo2;
import com.melnero.gpad.trade.data.model.FundItem;
import com.melnero.gpad.trade.data.model.RiskQuestion;
import com.melnero.gpad.trade.data.ByteWriter;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class TradeRequests
{

    String[] accountNames = null;
    String[] columnCodes = null;
    String[][] cachedRows =null;

    PadApplication app ; 

      
    String[] fieldCodes = new String[]{
            "1171", "1166", "1170",
            "1165", "1169", "1164",
            "1168", "1163", "1167",
            "1162", "1156", "1151",
            "1157", "1152", "1158",
            "1153", "1160", "1154",
            "1161", "1155",
    };

  private byte[] buffer;

  private String activeCode;

    private Handler handler;

  private String accountId;

  private String accountType;

    private boolean dictReady = false;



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
              question.id = builder.getCell(i, tags[0]);
              // The option count must be numeric, or parseInt throws NumberFormatException.
              int optNum = question.optionCount = Integer.parseInt(builder.getCell(i, tags[1]));
              // maxOptionCount is static and only ever raised here, so it holds the largest count
              // seen across all responses.
              RiskQuestion.maxOptionCount = Math.max(optNum, RiskQuestion.maxOptionCount);
              String code = tags[0];
              // Each option's label code is derived from the previous label code, starting from
              // 1360. Its answer code is derived from that label code.
              for (int index = 0; index < optNum; index++) {
                  code = offsetCode(code, false);
                  String answer = offsetCode(code, true);
                  question.optionLabels.add(builder.getCell(i, code)); 
                  question.optionValues.add(builder.getCell(i, answer));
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
          cacheId[i][1] = builder.getCell(0, dict[i]);
      }

      CustomerInfo info = new CustomerInfo();

      info.fields = cacheId;
      info.field1182 = builder.getCell(0, "1182");
      info.field1185 = builder.getCell(0, "1185");
      info.field1290 = builder.getCell(0, "1290");
      info.field2002 = builder.getCell(0, "2002");
      info.field1025 = builder.getCell(0, "1025");

      postMessage(12053, info);
  }

    private void handleBatchSave(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      // Zero rows store an empty account table rather than posting an error.
      String[][] cacheId = new String[builder.getRowCount()][2];
      for (int i = 0; i < cacheId.length; i++) {
          cacheId[i][0] = builder.getCell(i, "1021");
          cacheId[i][1] = builder.getCell(i, "1019");
      }
      TradeSession.setBatchAccounts(cacheId);
      postMessage(12065, 13006, 0, null);
  }

    private void handleFundList(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      Log.i("TB","dh"+builder.toString());
      String[] tags = new String[]{"1091", "1094", "1414", "1043", "1090", "1336",};
      int count = builder.getRowCount();

      if (count > 0) {
          Vector<FundInfo2> containers = new Vector<FundInfo2>();
          for (int i = 0; i < count; i++) {
              FundInfo2 fund = new FundInfo2();
              fund.field1091 = builder.getCell(i, tags[0]);
              fund.field1094 = builder.getCell(i, tags[1]);
              fund.field1414 = builder.getCell(i, tags[2]);
              fund.field1043 = builder.getCell(i, tags[3]);
              fund.field1090 = builder.getCell(i, tags[4]);
              fund.field1336 = builder.getCell(i, tags[5]);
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
          Vector<FundItem> containers = new Vector<FundItem>();
          for (int i = 0; i < count; i++) {
              FundItem fund = new FundItem();
              fund.field1115 = builder.getCell(i, tags[0]);
              fund.field1089 = builder.getCell(i, tags[1]);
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
          String strL = builder.getValue("2007");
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
          String date = builder.getValue(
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
          cycflag = builder.getCell(0, "1061");
          cyc = builder.getCell(0, "1019");
          cyc1 = builder.getCell(0, "1037");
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
              String value = builder.getCell(i, tags[j]);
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
              String value = builder.getCell(i, tags[j]);
              rows[i][j] = (value == null) ? "--" : value;
          }
      postMessage(12057, rows);
    }


    private void handleCodeList(Response response) {
      RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
      int count = builder.getRowCount();
      String[] cggs = new String[count];
      for (int i = 0; i < count; i++) {
          cggs[i] = builder.getCell(i, "1021");
          System.out.println(cggs[i] + "1021");
      }

      postMessage(12011, TradeSession.buildCodeTable(cggs));
  }

    private void handleOrderResult(Response response) {
      getDictKey();
      RequestItem[] responses = response.getItems();
      byte[] data = responses[0].getData();
      ByteWriter.write(data);
      RequestBuilder builder = RequestBuilder.parse(responses[0].getData());
      Log.i("", "");
      int count = builder.getRowCount();
      String[][] cggs = new String[count][2];
      String[] bchks = new String[count];
      // Row 0 is read even when there are no rows. A missing value is turned into the text "null"
      // by String.valueOf.
      String str1016 = String.valueOf(builder.getCell(0, "1016"));

      String logText = "str1016:" + str1016;
      DebugLog.trace();
      for (int i = 0; i < count; i++) {
          cggs[i][0] = builder.getCell(i, "1021");
          cggs[i][1] = builder.getCell(i, "1019");
          String bcchk = "";
          // A missing 1394 is stored as "", which keeps bchks aligned index for index with cggs.
          if (null != builder.getCell(i, "1394")) {
              bcchk = builder.getCell(i, "1394");
          } else {
              bcchk = "";
          }
          bchks[i] = bcchk;
      }

      // Session state is set before 12235 is posted, so the receiver reads the new values.
      TradeSession.setCheckValues(bchks);
      TradeSession.setField1016(str1016);
      TradeSession.setAccounts(cggs);

      postMessage(12235, null);

  }


    /**
     * 解析 1326 字段中的字典项并写入 trade_dict 表
     */
    private void handleDictUpdate(Response response) {
      // When dictReady is false no rows are written, but 12065/13006 is still posted below.
      if (dictReady) {
          String id = TradeStore.getCurrentId();
          AppContext.getInstance(app).setCurrentId(id);
          RequestBuilder builder = RequestBuilder.parse(response.getItems()[0].getData());
          String key;
          // This one array is reused for every insert as [id, accountType, code, value, key]. Only
          // slots 2 to 4 change per entry.
          String[] values = {id, accountType, "", "", ""};
          int count = builder.getRowCount();
          for (int i = 0; i < count; i++) {
              String strAll = builder.getCell(i, "1326");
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
                  values[3] = v1[j];
                  values[4] = k1[j];
                  AppContext.getInstance(app).insert("trade_dict", values);
              }
          }
      }

      postMessage(12065, 13006, 0, null);
    }
 
 
}
