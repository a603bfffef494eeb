package com.melnero.gpad.application;

import android.os.Handler;
import android.os.Message;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.TradeSession;
import com.melnero.gpad.trade.data.model.ContractInfo;
import com.melnero.gpad.trade.data.model.FundOrder;
import com.melnero.gpad.trade.data.model.ListResult;
import com.melnero.gpad.trade.data.model.OrderRecord;
import com.melnero.gpad.trade.data.model.TableResult;
import com.melnero.gpad.util.DebugLog;

/**
 * Turns parsed trade responses into result objects and posts them to the handler. The table code
 * in each reply decides which extra rows are built and which message carries them.
 */
public final class TradeRequests {
    String[] accountNames = null;
    String[] columnCodes = null;
    private Handler handler;
    String[][] cachedRows = null;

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
        RequestBuilder reustRow = RequestBuilder.parse(response.getItems()[0].getData());
        int rowCount = reustRow.getRowCount();
        // The function id must be a decimal string; Integer.parseInt throws NumberFormatException
        // otherwise. Every branch below keys on this value.
        tableCode = Integer.parseInt(reustRow.getFuncId());
        // An empty reply still posts the column headers so the view can show an empty table;
        // nothing else is built.
        if (rowCount <= 0) {
            postTableResult(tableCode, colNames, colCodes);
            return;
        }
        int totalItems = reustRow.getIntField("1289");
        String countMessage = "table items count: " + String.valueOf(totalItems);
        DebugLog.dump();
        String[][] tableValues = new String[rowCount][colNames.length];
        int[][] resultCodes = new int[rowCount][colNames.length];
        for (int _j = 0; _j < rowCount; _j++) {
            for (int i = 0; i < colNames.length; i++) {
                tableValues[_j][i] = reustRow.getField(_j, colCodes[i]);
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
                    tableValues[_j][i] = TradeSession.getCurrencyName(tableValues[_j][i]);
                } else if (colCodes[i].equals("1214")) {
                    tableValues[_j][i] = TradeSession.getCancelName(tableValues[_j][i]);
                } else if (colCodes[i].equals("1021")) {
                    tableValues[_j][i] = TradeSession.getAccountTypeName(tableValues[_j][i]);
                }
                // The result code depends only on the column index, so every row gets the same
                // code for a given column.
                resultCodes[_j][i] = TradeSession.getResultCode(i);
            }
        }
        String[] contractCodes1 = {"1036", "1037", "1026", "1042", "1019", "1003"};
        String[][] contractData = new String[rowCount][contractCodes1.length];
        for (int _j = 0; _j < rowCount; _j++) {
            for (int i = 0; i < contractCodes1.length; i++) {
                contractData[_j][i] = reustRow.getField(_j, contractCodes1[i]);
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
                    contractInfoData[_j][i] = reustRow.getField(_j, contractCodes2[i]);
                }
            }
        }
        // The extra rows are laid out as [2][rowCount]: slot 0 holds field 1338 for each record
        // and slot 1 holds field 1090. Missing values become "--".
        if (tableCode == 11917) {
            orderStates = new String[2][rowCount];
            for (int _j = 0; _j < rowCount; _j++) {
                orderStates[0][_j] = reustRow.getField(_j, "1338");
                orderStates[1][_j] = reustRow.getField(_j, "1090");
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
                String orderStatus = reustRow.getField(_j, "1382");
                if (orderStatus == null) {
                    orderStatus = reustRow.getField(_j, "1026");
                }
                if (orderStatus != null) {
                    String quantity = reustRow.getField(_j, "1036");
                    if (quantity == null) {
                        quantity = "--";
                    }
                    String price = reustRow.getField(_j, "1019");
                    if (price == null) {
                        price = "--";
                    }
                    String factAmount = reustRow.getField(_j, "1041");
                    if (factAmount == null) {
                        factAmount = "--";
                    }
                    String stateCode = reustRow.getField(_j, "1059");
                    if (stateCode == null) {
                        stateCode = "--";
                    }
                    String annotation = reustRow.getField(_j, "1347");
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
                String productCode = reustRow.getField(_j, "1083");
                String quantity = reustRow.getField(_j, "1036");
                String price = reustRow.getField(_j, "1037");
                String productType = reustRow.getField(_j, "1021");
                String factAmount = reustRow.getField(_j, "1019");
                String stateCode = reustRow.getField(_j, "1042");
                fundCard[0][_j] = FundOrder.build(productCode, quantity, price, productType, factAmount, stateCode);
                fundCard[1][_j] = "";
            }
        }
        // Headers carry the field codes while the first argument carries the display names. The
        // total is the server count from field 1289, not rowCount.
        final ListResult order = new ListResult(colNames, tableValues, resultCodes);
        order.setHeaders(colCodes);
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
                orderStates[0][_j] = reustRow.getField(_j, "1036");
                orderStates[1][_j] = reustRow.getField(_j, "1037");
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
                String keycode = reustRow.getField(_j, "1036");
                String _entrustNo = reustRow.getField(_j, "1037");
                String _operateType = reustRow.getField(_j, "1026");
                String _orderStatus = reustRow.getField(_j, "1042");
                String dealCount = reustRow.getField(_j, "1019");
                String effectCount = reustRow.getField(_j, "1021");
                // Fall back to field 1003 when 1021 is missing
                if (effectCount == null || effectCount.equals("")) {
                    effectCount = reustRow.getField(_j, _contractInfoCodes1[6]);
                }
                if (effectCount == null) {
                    effectCount = reustRow.getField(_j, _contractInfoCodes1[6]);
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
                String keycode = reustRow.getField(_j, _contractInfoCodes4[0]);
                String _entrustNo = reustRow.getField(_j, _contractInfoCodes4[1]);
                String _orderStatus = reustRow.getField(_j, _contractInfoCodes4[2]);
                String dealCount = reustRow.getField(_j, _contractInfoCodes4[3]);
                String operateType = reustRow.getField(_j, _contractInfoCodes4[4]);
                String orderState = reustRow.getField(_j, _contractInfoCodes4[5]);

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
                String keycode = reustRow.getField(_j, _contractInfoCodes5[0]);
                String operateType = reustRow.getField(_j, _contractInfoCodes5[1]);
                String fundName = reustRow.getField(_j, _contractInfoCodes5[2]);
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
                String hetongleixing = reustRow.getField(_j, _contractInfoCodes5[0]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[0]);
                String hetongbianhao = reustRow.getField(_j, _contractInfoCodes5[1]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[1]);
                String hetongqishishijian = reustRow.getField(_j, _contractInfoCodes5[2]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[2]);
                String hetongshoushu = reustRow.getField(_j, _contractInfoCodes5[3]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[3]);
                String hetongfeilv = reustRow.getField(_j, _contractInfoCodes5[4]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[4]);
                String hetongzhuanxiangshijina = reustRow.getField(_j, _contractInfoCodes5[5]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[5]);
                String hetongjiesushijian = reustRow.getField(_j, _contractInfoCodes5[6]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[6]);
                String dikouledingjine = reustRow.getField(_j, _contractInfoCodes5[7]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[7]);
                String hetongdaoqishijian = reustRow.getField(_j, _contractInfoCodes5[8]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[8]);
                String dongjiehetongchicangliang = reustRow.getField(_j, _contractInfoCodes5[9]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[9]);
                String dongjiedikouledingliang = reustRow.getField(_j, _contractInfoCodes5[10]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[10]);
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
                String hetongleixing = reustRow.getField(_j, _contractInfoCodes5[0]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[0]);
                String druation = reustRow.getField(_j, _contractInfoCodes5[1]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[1]);
                String hetongbianhao = reustRow.getField(_j, _contractInfoCodes5[2]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[2]);
                String yusuanfeiYonghu = reustRow.getField(_j, _contractInfoCodes5[3]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[3]);
                String time = reustRow.getField(_j, _contractInfoCodes5[4]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[4]);
                String hetongshoushu = reustRow.getField(_j, _contractInfoCodes5[5]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[5]);
                String hetongfeilv = reustRow.getField(_j, _contractInfoCodes5[6]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[6]);
                String hetongzhuanxiangshijina = reustRow.getField(_j, _contractInfoCodes5[7]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[7]);
                String hetongjiesushijian = reustRow.getField(_j, _contractInfoCodes5[8]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[8]);
                String dikouledingjine = reustRow.getField(_j, _contractInfoCodes5[9]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[9]);
                String hetongdaoqishijian = reustRow.getField(_j, _contractInfoCodes5[10]) == null ? "" : reustRow.getField(_j, _contractInfoCodes5[10]);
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
                String userCode = reustRow.getField(_j, _contractInfoCodes3[0]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[0]);
                String hetongleixing = reustRow.getField(_j, _contractInfoCodes3[1]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[1]);
                String druation = reustRow.getField(_j, _contractInfoCodes3[2]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[2]);
                String hetongbianhao = reustRow.getField(_j, _contractInfoCodes3[3]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[3]);
                String yusuanfeiYonghu = reustRow.getField(_j, _contractInfoCodes3[4]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[4]);
                String time = reustRow.getField(_j, _contractInfoCodes3[5]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[5]);
                String hetongshoushu = reustRow.getField(_j, _contractInfoCodes3[6]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[6]);
                String hetongzhuanxiangshijian = reustRow.getField(_j, _contractInfoCodes3[7]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[7]);
                String hetongjiesushijian = reustRow.getField(_j, _contractInfoCodes3[8]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[8]);
                String dikouledingjine = reustRow.getField(_j, _contractInfoCodes3[9]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[9]);
                String hetongzhuangtai = reustRow.getField(_j, _contractInfoCodes3[10]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[10]);
                String jinxingchibaofeng = reustRow.getField(_j, _contractInfoCodes3[11]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[11]);
                String riqi = reustRow.getField(_j, _contractInfoCodes3[12]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[12]);
                String baofengliang = reustRow.getField(_j, _contractInfoCodes3[13]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[13]);
                String dongjiehetongchicangliang = reustRow.getField(_j, _contractInfoCodes3[14]) == null ? "" : reustRow.getField(_j, _contractInfoCodes3[14]);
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
                String hetongbianhao = reustRow.getField(_j, _contractInfoCodes7[0]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[0]);
                String hetongmingcheng = reustRow.getField(_j, _contractInfoCodes7[1]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[1]);
                String hetongchicangbianhao = reustRow.getField(_j, _contractInfoCodes7[2]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[2]);
                String yusuanfeiyonghu = reustRow.getField(_j, _contractInfoCodes7[3]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[3]);
                String hetongzhuanxiang = reustRow.getField(_j, _contractInfoCodes7[4]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[4]);
                String hetongshoushu = reustRow.getField(_j, _contractInfoCodes7[5]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[5]);
                String dongjiehetongchicangliang = reustRow.getField(_j, _contractInfoCodes7[6]) == null ? "" : reustRow.getField(_j, _contractInfoCodes7[6]);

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
        RequestBuilder reustRow = RequestBuilder.parse(response.getItems()[0].getData());
        // Column order follows TableResult.codes. labels and values are filled only when that list
        // contains "1028"; otherwise they stay null and 0.
        String[] codes = TableResult.codes;
        int rowCount = reustRow.getRowCount();
        if (rowCount > 0) {
            String[][] tableValues = new String[rowCount][codes.length];
            String[] labels = new String[rowCount];
            int[] values = new int[rowCount];
            for (int _j = 0; _j < tableValues.length; _j++) {
                for (int i = 0; i < codes.length; i++) {
                    tableValues[_j][i] = reustRow.getField(_j, codes[i]);
                    // Bank fields default to "" rather than the "--" used in buildTable.
                    if (tableValues[_j][i] == null) {
                        tableValues[_j][i] = "";
                    }
                    if (codes[i].equals("1028")) {
                        String moneytype = reustRow.getField(_j, "1028");
                        // A missing currency defaults to "0". A non-numeric currency code makes
                        // Integer.parseInt throw.
                        if (moneytype == null) {
                            moneytype = "0";
                        }
                        String currencyName = TradeSession.getCurrencyName(moneytype);
                        values[_j] = Integer.parseInt(moneytype);
                        // The label is the text of field 1187 followed by the currency name in
                        // brackets. For example, "A" and currency name "B" give "A (B)".
                        labels[_j] = new StringBuilder(String.valueOf(reustRow.getField(_j, "1187"))).append(" (").append(currencyName).append(")").toString();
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
}
