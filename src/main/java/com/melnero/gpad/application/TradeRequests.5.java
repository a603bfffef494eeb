package com.melnero.gpad.application;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.net.PacketReader;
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
import com.melnero.gpad.trade.data.model.FundDetail;
import com.melnero.gpad.trade.data.model.FundInfo;
import com.melnero.gpad.trade.data.model.PriceInfo;
import com.melnero.gpad.trade.data.model.TradeAccountInfo;
import com.melnero.gpad.trade.data.model.TradeItem;
import com.melnero.gpad.util.AmountFormatter;
import com.melnero.gpad.util.DebugLog;
import com.tianfengzq.gpad.R;
import java.util.HashMap;
import java.util.Vector;

public final class TradeRequests {

  private Handler handler;
  private byte[] buffer;
  private String field1030;
  private String lastMessage;
  private String activeCode;
  private String newDictVersion;
  String[] headerNames = null;
  Vector rows = null;
  String[] fields =
      {
      "1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167",
      "1162", "1156", "1151", "1157", "1152", "1158", "1153", "1160", "1154",
      "1161", "1155"
      };
  private boolean dictChanged = false;
  PadApplication app;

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
            broker.params = param;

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
    } else if (packet.getType() == 1904) {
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

            TradeSession.setServer(ip, (short) port);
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
      if (null != (all = packet.getRequestItems())) {
        if (packet.getType() == 20000) {
          if (packet.getSubType() == 1) {
            handleCommaList(packet);
          } else if (packet.getSubType() == 2) {
              RequestItem[] requestItem = packet.getRequestItems();
              if (requestItem != null) {
                  RequestBuilder r = RequestBuilder.parse(requestItem[0].getData());
                  if(!r.isSuccess()) {
                      postError(r.getErrorMessage());
                  }else {
                      postMessage(13054, r.get("2007"));
                  }
              }
          } else if (packet.getSubType() == 0) {
              RequestBuilder r = RequestBuilder.parse(packet.getRequestItems()[0].getData());
              postMessage(13029, r.get("1208"));
          } else if (packet.getSubType() == 5) {
            handleFundList(packet);
          } else if (packet.getSubType() == 6) {
            handleFundListWithCount(packet);
          } else if (packet.getSubType() == 8) {
              RequestBuilder r = RequestBuilder.parse(packet.getRequestItems()[0].getData());
              String s21009 = r.get("21009");
              postMessage(13085, (s21009!=null?0:1), 0, "");
          } else {
            RequestItem[] item = packet.getRequestItems();
            ByteWriter reader = new ByteWriter(item[0].getData());
            boolean success = reader.readBoolean();
            byte[] header = reader.readBytes(16);
            final byte[] signature = reader.readBytes(16);
            int realSize = reader.readInt();
            TradeSession.onEncryptedReply();

            if (success) {
              if (activeCode == null) {
                Cursor c = TradeDatabase.getInstance(app).queryAccount(TradeStore.getAccountKey());
                if (c != null) {
                  int index = c.getColumnIndex("active_code");
                  if (index != -1)
                    activeCode = c.getString(index);
                  c.close();
                }
              }
              byte[] active = this.activeCode.getBytes();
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
                if (isSpecialCode(id + 1)) {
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

          } else if (isSpecialCode(id)) {

            loadHeaders(id);
            buildTable(packet);

          } else {
            switch (id) {

            case 11101: {
              final String oldDict = getDictKey();
              final RequestItem[] v = packet.getRequestItems();
              final String info = ByteWriter.decodeText(v[0].getData());
              final RequestBuilder r2 = RequestBuilder.parse(v[0].getData());
              final boolean isImmediateQuery = packet.getSubType() == 1111;
              TradeSession.sendRequest(new RequestBuilder(null)
                  .put("21010", r2.get(0, "21010")).put("1205", "17").put("1207", r2.get(0, "1207"))
                  .put("1203", getField1203Value()).put("1005", r2.get(0, "1005")).put("1016", r2.get(0, "1016"))
                  .put("1030", field1030).put("1750", "2"));
              TradeSession.setBranchCodes(r2.get(0, "1215"), r2.get(0, "1216"));
              String newDict = r2.get(0, "1329");
              String compare = "old: " + oldDict + " | new : " + newDict;
              DebugLog.debug();
              if (newDict != null && !oldDict.equals(newDict)) {
                newDictVersion = newDict;
                dictChanged = true;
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
              AppConfig.field1336 = expertInfo;
              AppConfig.field1322 = checkCode;
              {
                String push = r2.get(0, "1393");
                if (push == null) {
                  push = "";
                }
                TradeSession.setField1393(push);
              }
              {
                if (r2.get(0, "1580").equals("1")) {
                  TradeSession.setField1580Enabled(true);
                } else {
                  TradeSession.setField1580Enabled(false);
                }
              }
              {
                String str1249 = r2.get(0,"1249");
                if(str1249 != null && str1249.equals("1")){
                	TradeSession.setTradeMode(TradeMode.TRADE_STAND_ALONE_FIN_SECURITIES);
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
                    if (!str1331.substring(1, 2).equals("1")) {
                        loadDictEntries(info, r2);
                        if (isImmediateQuery) {
                            postMessage(11101, 13006, 0, null);
                        } else {
                            notifyCompleted();
                        }

                    } else {
                        // 在线程中继续处理
                        MarginLoan ml = new MarginLoan(this, isImmediateQuery,
                                r2, info,
                                newDict
                        );
                        ml.start();
                    }
                }
              }
              break;
            }

            case 11103:
              handleClientInfo(packet);
              break;

            case 11105:
            case 12133:
              handleEntrustResult(packet, id);
              break;

            case 11107:
            case 11109:
              postMessage(id, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
              break;

            case 11111:
              handleStatusResult(packet);
              break;

            case 11115:
            case 11903:
            case 12137:
            case 12349:
              handleListResponse(packet, id);
              break;

            case 11117:
              handleTableResult(packet, true);
              break;

            case 11123:
              postMessage(11123, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
              break;

            case 11127: {
              RequestItem[] v = packet.getRequestItems();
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
              handleGroupQuery(packet);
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
              handleRowsQuery(packet);
              break;

            case 11901: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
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
              RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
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
                RequestItem[] v = packet.getRequestItems();
                final byte[] item = v[0].getData();
                RequestBuilder r3 = RequestBuilder.parse(item);
                postMessage(11907, r3.isSuccess() ? r3.getRowCount() > 0 ? r3.get(0, "1098") : "0" : "0");
              }
              break;
            }

            case 11915:
              postError(RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
              break;

            case 11917: {
              if (packet.getSubType() == 9) {
                loadHeaders(id);
                buildTable(packet);
                break;
              }
              if (packet.getSubType() == 1) {
                RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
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
              RequestItem[] v = packet.getRequestItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              
              postMessage(11919, "委托请求提交成功。合同号为："+r3.get(0, "1042"));
            
              break;
            }

            case 12009:
              handleListResponse(packet, id);
              break;

            case 12011:
              handleReply12011(packet);
              break;

            case 12019:
              handleTableResult(packet, true);
              break;

            case 12021:
              handleTableResult(packet, false);
              break;

            case 12027:
            case 12135:
              handleTableResult(packet, true);
              break;

            case 12053:
              handleReply12053(packet);
              break;

            case 12057:
              handleReply12057(packet);
              break;

            case 12059:
              handleReply12059(packet);
              break;

            case 12065:
              handleReply12065(packet);
              break;

            case 12069:
              handleReply12069(packet);
              break;

            case 12073:
            case 12527:
              handleTableResult(packet, true);
              break;

            case 12077:
              handleReply12077(packet);
              break;

            case 12079:
              handleReply12079(packet);
              break;

            case 12095:
              postResultText(packet, 12095);
              break;

            case 12101:
              postResultText(packet, 12101);
              break;

            case 12121:
              postMessage(12121, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
              break;

            case 12125: {
              RequestItem[] v = packet.getRequestItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              
              FundInfo info = new FundInfo();
              
              info.field1462 = r3.get(0, "1462");
              info.field1463 = r3.get(0, "1463");
              info.field1460 = r3.get(0, "1460");
              info.field1568 = r3.get(0, "1568");
              info.field1078 = r3.get(0, "1078")+"";
              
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
              RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
              String contract = r3.get(0, "1042");
              postMessage(12151, contract != null && !contract.equals("")
                  ? "委托请求提交成功。合同号为：" + contract : r3.get(0, "1208"));
              break;
            }

            case 12183:
              postMessage(12183, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
              break;

            case 12185:
              handleReply12185(packet);
              break;

            case 12187: {
              RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
              postMessage(12187, r3.getRowCount() > 0 ? r3.get(0, "1336") : null);
              break;
            }

            case 12235:
              handleReply12235(packet);
              break;

          case 12283: {
            RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
            PriceInfo rr3 = new PriceInfo();

            rr3.field1018 = r3.get(0, "1018");
            rr3.field1322 = r3.get(0, "1322");
            rr3.field1336 = r3.get(0, "1336");
            rr3.field1337 = r3.get(0, "1337");
            rr3.field1351 = r3.get(0, "1351");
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
              handleReply12327(packet);
              break;

            case 12333: {
              RequestBuilder requestBulder = RequestBuilder.parse(packet.getRequestItems()[0].getData());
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
              postMessage(12335, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
              break;

            case 12343: {
              RequestItem[] v = packet.getRequestItems();
              final byte[] item = v[0].getData();
              RequestBuilder r3 = RequestBuilder.parse(item);
              
              postMessage(12343, "委托请求提交成功。合同号为："+r3.get(0, "1042"));
            
              break;
            }

            case 12363:
              postMessage(id, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1208"));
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
              RequestBuilder r3 = RequestBuilder.parse(packet.getRequestItems()[0].getData());
              postMessage(Integer.parseInt(r3.getId()),
                  "委托请求提交成功。委托编号为：" + r3.get(0, "1042"));
              break;
            }

            case 12449:
              postMessage(12449, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get(0, "1925"));
              break;

            case 12493:
              postResultText(packet, 12493);
              break;

            case 12509:
            case 12513:
              handleTableResult(packet, true);
              break;

            case 13007:
              notifyCompleted();
              break;

            case 13009: {
            	String message = ByteWriter.decodeText(packet.getRequestItems()[0].getData());
                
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
                final RequestItem[] v = packet.getRequestItems();
                if (v != null) {
                    RequestBuilder rb = RequestBuilder.parse(v[0].getData());
                    postMessage(13065, new String[]{rb.get("2002"), rb.get("2007")});
                }
                break;
            }

            case 13069:
              postMessage(13069, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get("1208"));
              break;

            case 13071:
              postMessage(13071, RequestBuilder.parse(packet.getRequestItems()[0].getData()).get("1208"));
              break;

            default:
              break;
          
          }
        }
      }
    }
  }
  }


}
