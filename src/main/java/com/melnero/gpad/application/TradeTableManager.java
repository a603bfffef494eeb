package com.melnero.gpad.application;

import com.melnero.gpad.trade.TradeStore;
import com.tianfengzq.gpad.R;

// Column headers and field codes for the trade list screens.
public final class TradeTableManager {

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
    PadApplication app;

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
        this.cachedRows = AppContext.getInstance(this.app).getTableConfig(TradeStore.getAccountKey(), String.valueOf(requestCode));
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
                    this.accountNames = new String[]{"基金代码", "基金名称", "基金状态", "基金风险等级", "基金净值", "基金公司", "基金认购方式", "基金总份额"};
                    this.columnCodes = new String[]{"1090", "1091", "1123", "1323", "1094", "1089", "1286", "1259"};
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
}
