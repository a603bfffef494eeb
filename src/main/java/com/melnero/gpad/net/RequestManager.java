/*
 * Sends Request objects over several transports and turns their replies into alerts, account
 * updates and refreshes on the current WindowActivity. sendQueuedRequest routes type 0 requests to
 * a SocketConnection and all others to a PacketChannel. sendRequest routes type 2 requests to a
 * SecureConnection when connectionMode is 1 or 4, and the rest to the PacketChannel. Queued
 * requests wait in the static pipeQueue or tradeQueue with a 40-second deadline. The owner must
 * call pollResponses to take at most one reply per transport and checkTimeouts to react to errors
 * and expired queue heads, after setActivity, since both call into the activity.
 */
package com.melnero.gpad.net;

import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.bulletin.BulletinParser;
import com.melnero.gpad.ctrl.ControlTable;
import com.melnero.gpad.net.channel.PacketChannel;
import com.melnero.gpad.net.socket.SecureConnection;
import com.melnero.gpad.net.socket.SocketConnection;
import com.melnero.gpad.storage.PreferenceStore;
import com.melnero.gpad.trade.TradeStore;
import com.melnero.gpad.trade.data.ByteWriter;
import com.melnero.gpad.trade.data.RequestBuilder;
import com.melnero.gpad.trade.data.RequestItem;
import com.melnero.gpad.ui.component.SettingWindow;
import com.melnero.gpad.util.DebugLog;
import com.melnero.gpad.view.BrowserScreen;
import com.melnero.gpad.view.KlineScreen;
import com.tianfengzq.gpad.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public final class RequestManager implements RequestCallback {
	public static int requestCount = 0;
	public static int serverPort = 0;
	/**
	 * Requests sent by sendQueuedRequest that still await a reply, matched by pipe index; static,
	 * so shared by every RequestManager, and always locked on itself.
	 */
	private static ArrayList pipeQueue = new ArrayList();
	public static String lastMessage = "";

	/**
	 * Removes only the first queued request with this pipe index, so a later duplicate index stays
	 * queued. Progress is hidden only when this removal empties the queue; an unknown index
	 * changes nothing.
	 */
	private void removePipeRequest(int i) {
		DebugLog.debug();
		synchronized (pipeQueue) {
			if (!pipeQueue.isEmpty()) {
				boolean removedAny = false;
				int j = 0;
				for (; j < pipeQueue.size(); j++) {
					if (((Request) pipeQueue.get(j)).getPipeIndex() == i) {
						removedAny = true;
						break;
					}
				}
				if (removedAny) {
					DebugLog.debug();
					pipeQueue.remove(j);
					if (pipeQueue.isEmpty()) {
						activity.hideProgress();
					}
				}
			}
		}
	}

	private WindowActivity activity;
	/**
	 * One request per screen, keyed by the screen id as a string; caching again for the same
	 * screen replaces the earlier request.
	 */
	private Hashtable requestCache = new Hashtable();
	private PacketChannel commChannel = null;
	private SocketConnection mainLink = null;
	private PacketChannel tradeChannel = null;
	private SocketConnection tradeLink = null;
	/**
	 * Last pipe index handed out; see sendQueuedRequest for how it wraps.
	 */
	private byte sequenceNo = 0;

	/**
	 * Status -1369 means nothing to handle. Status 1 reports success or failure of the first item.
	 * Status 2 replaces the trade accounts, and status 0 merges the new ones into them. An
	 * exception here, such as an empty item array, is caught by handlePacket and skips its later
	 * block handling.
	 */
	private void handleResponse(Response response) {
		RequestItem[] requestItem = response.getItems();
		if (response.getStatus() == -1369)
			return;
		if (requestItem == null) {
			Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (response.getStatus() == 1) {
			RequestBuilder builder = RequestBuilder.parse(requestItem[0].getData());
			if (!builder.isSuccess()) {
				Toast toast = Toast.makeText(activity, builder.getErrorMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				builder.get("1208");
				activity.showAlert(28, null, activity.getString(R.string.tishi));
			}

			return;
		} else if (response.getStatus() == 2 || response.getStatus() == 0) {
			RequestBuilder builder = RequestBuilder.parse(requestItem[0].getData());
			if (builder.isSuccess()) {
				// 如果是2就只更新交易帐户，如果是0交易帐户及其他帐户都更新
				if (response.getStatus() == 2) {
					SettingWindow.resetDefaultStocks();
				}
				// 如果是更新交易帐户，则branchno加label还是用新来的，
				ArrayList branchnos = new ArrayList();
				ArrayList accounts = new ArrayList();
				branchnos.addAll(RequestBuilder.getBranchNos());
				accounts.addAll(RequestBuilder.getAccounts());
				RequestBuilder.getBranchNos().clear();
				RequestBuilder.getAccounts().clear();
				// 把branchno和帐户拼装成字符串
				String[] newMarkets = new String[branchnos.size()];
				// Each entry uses the account at the same index as its branch number, so accounts
				// must be at least as long as branchnos or the loop throws.
				for (int i = 0; i < newMarkets.length; i++) {
					StringBuffer code = new StringBuffer();
					String branchno = (String) branchnos.get(i);
					if ("0".equals(branchno)) {
						code.append("");
					} else if ("1".equals(branchno)) {
						code.append("");
					}
					code.append((String) accounts.get(i));
					newMarkets[i] = code.toString();
				}
				// 交易设置里，新的交易帐户(newMarkets)，全部更新
				if (response.getStatus() == 2) {
					// Status 2 replaces both TradeStore.markets and the saved account list
					// wholesale.
					TradeStore.markets = newMarkets;

					AppConfig.clearTradeAccounts();
					for (int i = 0; i < newMarkets.length; i++) {
						AppConfig.addTradeAccount(newMarkets[i]);
					}
					AppConfig.saveTradeAccounts();
					activity.showAlert(28, null,
							activity.getString(R.string.tishi));
				} else {// 如果是其他帐户的被刷新，先把原来的交易市场数据和新来的合并，
					// Status 0 keeps the old order and appends only new entries not already
					// present. Example: old [A, B] and new [B, C] give [A, B, C].
					String[] oldmarkets = TradeStore.markets;
					Vector stdMarkets = new Vector();
					for (int i = 0; i < oldmarkets.length; i++)
						stdMarkets.addElement(oldmarkets[i]);
					for (int i = 0; i < newMarkets.length; i++) {
						if (stdMarkets.indexOf(newMarkets[i]) == -1) {
							stdMarkets.addElement(newMarkets[i]);
						}
					}

					String[] allMarkets = new String[stdMarkets.size()];
					for (int i = 0; i < allMarkets.length; i++) {
						allMarkets[i] = (String) stdMarkets.elementAt(i);
					}
					TradeStore.markets = allMarkets;
					for (int i = 0; i < allMarkets.length; i++) {
						AppConfig.addTradeAccount(allMarkets[i]);
					}
					AppConfig.saveTradeAccounts();

					activity.getStatusPanel().refreshAccounts();
				}

			} else {
				Toast toast = Toast.makeText(activity, builder.getErrorMessage(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * The flag is true for errors from the main link, the comm channel or a pipe timeout. For
	 * trade activities those go to the activity's own onError instead of the trade handler.
	 * Exceptions inside are printed and dropped, but refresh runs outside the try.
	 */
	private void handleError(Exception e, boolean flag) {
		try {
			activity.hideProgress();
			toString();
			DebugLog.verbose();
			toString();
			DebugLog.verbose();
			if (e.getMessage() == null && (activity instanceof BrowserScreen)) {
				activity.showAlert(1, null, null);
			}
			if ((activity instanceof TradeBaseActivity) && !flag) {
				getPadApplication().getTradeHandler().handleException(e);
			} else {
				if (activity instanceof RequestCallback) {
					((RequestCallback) activity).onError(e);
				}
			}
		} catch (Exception s) {
			s.printStackTrace();
		} finally {
			if (activity instanceof KlineScreen) {
				KlineScreen ks = (KlineScreen) activity;
				ks.onRequestFailed();
			}
		}
		activity.refresh();
	}

	/**
	 * Blocks are read in a fixed order: 2954, then handleResponse, then 2907. The 301/302 resend
	 * and blocks 2207 and 2946 run only when no 2907 block came. One catch covers all of them, so
	 * a failure skips the rest, yet the listener, dispatch and refresh below still run.
	 */
	private void handlePacket(Response response) {
		try {
			byte[] data = response.getBlock(2954);
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				reader.readShort();
				String str = reader.readString();
				Log.i("", "str:" + str);
				BulletinParser parser = new BulletinParser(activity);
				parser.parse(str.getBytes());
				str = parser.getText();
				String title = parser.getTitle();
				AppConfig.bulletinText = new StringBuilder(String.valueOf(str)).toString();
				AppConfig.bulletinTitle = title;
				Log.i("", "setting mBulletTitle:" + title);
				Log.i("", "setting str:" + AppConfig.bulletinText);
				activity.getStatusPanel().refreshBulletin();
			}

			handleResponse(response);

			data = response.getBlock(2907);
			if (data != null) {
				PacketReader reader = new PacketReader(data);
				int modelNo = reader.readByte();
				if (modelNo == 1) {
					activity.showAlert(10, null, null);
				} else if (modelNo == 2) {
					activity.showAlert(11, null, null);
				}
			} else {
				if (response.getErrorCode() == 302
						|| response.getErrorCode() == 301) {
					// The type 3 request this builds has no payload and is queued in pipeQueue.
					// Since its type is not 0, it always goes to the PacketChannel, even in
					// connectionMode 1 or 4.
					Request request = new Request(response.getAccountCode(),
							response.getCommId(), activity.getScreenId());
					sendQueuedRequest(request, true);
				}

				data = response.getBlock(2207);
				if (data != null) {
					PacketReader reader = new PacketReader(data);
					int num = reader.readShort();
					// Replaces the whole control table with one sized by the count. Each entry is
					// read as a string, a byte and three ints, in that order.
					ControlTable.current = new ControlTable(num);
					for (int i = 0; i < num; i++) {
						String str = reader.readString();
						int enClass = reader.readByte();
						int valIntegral = reader.readInt();
						int valDecimal = reader.readInt();
						int backcolor = reader.readInt();
						new StringBuilder(String.valueOf(str)).append(" ")
								.append(enClass).append(" ").append(valIntegral)
								.append(" ").append(valDecimal).append(" ")
								.append(backcolor).toString();
						DebugLog.info();
						ControlTable.current.add(str, enClass, valIntegral, valDecimal,
								backcolor, i);
					}
				}

				// The stored warning id is what later Request constructors append in a 2946 packet
				// for screen ids of 1000 or more; an empty block is skipped.
				data = response.getBlock(2946);// 预警信息等内容
				if (data != null && data.length > 0) {
					PacketReader reader = new PacketReader(data);
					AppConfig.warningId = reader.readInt();
					PreferenceStore ps = new PreferenceStore(activity);
					ps.putInt("WARNING_ID", AppConfig.warningId);
					ps.close();
					String alertString = reader.readString();
					if (alertString == null) {
						alertString = "";
					}

					activity.showAlert(100, alertString, null);
				}
			}
		} catch (Exception e) {
		}

		if (activity instanceof ResponseListener) {
			((ResponseListener) activity).onResponse(response);
		}

		dispatchResponse(response);

		// A reply carrying a 2207 block does not refresh the activity here.
		if (((response != null) && response.getBlock(2207) == null)) {
			activity.refresh();
		} else {
			DebugLog.verbose();
		}
	}

	/**
	 * Forwards to the trade handler only for trade activities, and never for status 111111.
	 */
	private void dispatchResponse(Response response) {
		if (      (response.getStatus() != 111111)
				&& (activity instanceof TradeBaseActivity)) {
			getPadApplication().getTradeHandler().handlePacket(response);
		}
	}

	private PadApplication getPadApplication() {
		return activity != null ? (PadApplication) activity.getApplication() : null;
	}

	/**
	 * Dropping the reference makes the next type 0 send in connectionMode 1 or 4 build and connect
	 * a new SocketConnection.
	 */
	private void closeMainLink() {
		if (mainLink != null) {
			mainLink.close();
			mainLink = null;
		}
	}

	/**
	 * Checks, in order: main link errors, comm channel errors, the pipe queue head, trade link
	 * errors, trade channel errors, then the trade queue head. Only each queue's head is tested.
	 * An expired head clears its whole queue and closes that side's transports. Market-side
	 * failures pass true to handleError and trade-side ones false.
	 */
	public final void checkTimeouts() {
		Exception exception;
		if (mainLink != null) {
			exception = mainLink.getError();
			if (exception != null) {
				closeMainLink();
				handleError(exception, true);
			}
		}

		if (commChannel != null) {
			exception = commChannel.getError();
			if (exception != null) {
				// The channel is closed but the reference is kept, unlike closeCommChannel, which
				// also drops it.
				commChannel.close();
				handleError(exception, true);
			}
		}

		synchronized (pipeQueue) {
			if (!pipeQueue.isEmpty()) {
				Request request = (Request) pipeQueue.get(0);
				if (request.isTimedOut()) {
					activity.hideProgress();
                    pipeQueue.clear();
					toString();
					DebugLog.verbose();
					new StringBuilder(String.valueOf(request.getCommId()))
							.append("PipeIndex:").append(request.getPipeIndex()).toString();
					DebugLog.verbose();
					closeMainLink();
					if (commChannel != null) {
						commChannel.close();
					}
					handleError(new Exception("Network Block TimeOut"), true);
				}
			}
		}
		if (tradeLink != null) {
			exception = tradeLink.getError();
			if (exception != null) {
				tradeLink.close();
				handleError(exception, false);
			}
		}

		if (tradeChannel != null) {
			exception = tradeChannel.getError();
			if (exception != null) {
				tradeChannel.close();
				handleError(exception, false);
			}
		}
		synchronized (tradeQueue) {
			if (!tradeQueue.isEmpty()) {
				Request request = (Request) tradeQueue.get(0);
				if (request.isTimedOut()) {
					activity.hideProgress();
					tradeQueue.clear();
					toString();
					DebugLog.verbose();
					request.getCommId();
					DebugLog.debug();
					if (tradeLink != null) {
						tradeLink.close();
					}
					if (tradeChannel != null) {
						tradeChannel.close();
					}
					// The command id of the expired head travels in the exception, so the trade
					// handler can tell which request failed.
					RequestException requestException = new RequestException();
					requestException.setCommId(request.getCommId());
					Log.i("", "request.getCommId()" + request.getCommId());
					handleError(requestException, false);
				}
			}
		}
	}

	/**
	 * Must be set before sending, polling or timeout checks, since all of them call into the
	 * activity.
	 */
	public final void setActivity(WindowActivity activity) {
		this.activity = activity;
		DebugLog.verbose();
	}

	public static String noticeText = "";
	/**
	 * Modes 1 and 4 send type 0 requests over the SocketConnection and type 2 requests over the
	 * SecureConnection; any other mode sends everything over the PacketChannel.
	 */
	public static int connectionMode = 0;
	public static long lastActivityTime = 0L;
	public static int loginState = 0;
	public static int errorCode = 0;
	public static String sessionToken = null;
	public static String serverHost = "";
	public static String serverInfo = "";

	public final void cacheRequest(Request request) {
		if (request != null) {
			request.getScreenId();
			DebugLog.debug();
			requestCache.put("" + request.getScreenId(), request);
		}
	}

	/**
	 * With queue set, the request enters tradeQueue with a fresh deadline before it is sent,
	 * whereas sendQueuedRequest queues after sending. Progress is shown on every queued send.
	 */
	public final void sendRequest(Request request, int subType, boolean queue) {
		if (queue) {
			activity.showProgress();
			request.restartDeadline();
			synchronized (tradeQueue) {
				request.getCommId();
				DebugLog.debug();
				tradeQueue.add(request);
				if (tradeQueue.size() == 1) {
					activity.showProgress();
				}
			}
		}
		if (((connectionMode == 1)||(connectionMode == 4))
				&& request.getRequestType() == 2) {
			// A new SecureConnection is made only when none exists or the old one is neither
			// connected nor connecting.
			if ((tradeLink == null)
					|| !tradeLink.isConnected() && !tradeLink.isConnecting()) {
				DebugLog.verbose();
				tradeLink = new SecureConnection();
				tradeLink.connect();
				DebugLog.verbose();
			}
			DebugLog.verbose();
			tradeLink.send(request, subType);
		} else {
			if (commChannel == null) {
				commChannel = new PacketChannel();
			}
			DebugLog.verbose();
			commChannel.send(request, subType);
		}
	}

	/**
	 * A pipe index is assigned only when the request has none, so a resent cached request keeps
	 * its old index.
	 */
	public final void sendQueuedRequest(Request request, boolean queue) {
		if (request.getPipeIndex() == -1) {
			// Byte overflow: after 127 the increment gives -128, which resets to 0, so indexes
			// cycle 1..127, 0, 1, and repeat after 128 sends.
			sequenceNo = (byte) (1 + sequenceNo);
			if (sequenceNo < 0) {
				sequenceNo = 0;
			}
			request.setPipeIndex(sequenceNo);
		}
		if (((connectionMode == 1)||(connectionMode == 4))
				&& request.getRequestType() == 0) {
			if ((mainLink == null)
					|| !mainLink.isConnected() && !mainLink.isConnecting()) {
				DebugLog.verbose();
				mainLink = new SocketConnection();
				mainLink.connect();
			}
			DebugLog.verbose();
			mainLink.send(request);
		} else {
			if (commChannel == null) {
				commChannel = new PacketChannel();
			}
			DebugLog.verbose();
			commChannel.send(request);
		}
		request.getPipeIndex();
		DebugLog.debug();
		if (queue) {
			activity.showProgress();
			request.restartDeadline();
			synchronized (pipeQueue) {
				request.getPipeIndex();
				DebugLog.debug();
				pipeQueue.add(request);
			}
		}
	}

	@Override
	public final void onError(Exception exception) {
		handleError(exception, false);
	}

	public final void sendInitRequest() {
		DebugLog.info();
		RequestItem[] rs = new RequestItem[1];
		rs[0] = new RequestItem(ByteWriter.encode(""));
		// Command id 21000 with screen id and subType 111111; not queued, so no progress and no
		// timeout apply.
		Request request = new Request(rs, 21000, 111111);
		sendRequest(request, 111111, false);
	}

	public final void removeCachedRequest(Request request) {
		if (request != null) {
			requestCache.remove("" + request.getScreenId());
		}
	}

	public final void sendStatusRequest() {
		DebugLog.info();
		// A reply's 2207 block is what handlePacket reads into ControlTable.current.
		OutgoingPacket packet = new OutgoingPacket(2207);
		Request request = new Request(packet, activity.getScreenId());
		sendQueuedRequest(request, false);
		// Closing is done after the constructor, which has already copied the packet's bytes into
		// the request payload.
		packet.close();
	}

	public final void sendConfigRequest() {
		OutgoingPacket packet = null;

		// Body order: a string, a zero short, then AppConfig.protocolVersion as an int.
		packet = new OutgoingPacket(2600);
		packet.writeString("");
		packet.writeShort(0);
		packet.writeInt(AppConfig.protocolVersion);
		Request request = new Request(packet, activity.getScreenId());
		sendQueuedRequest(request, false);
		packet.close();
	}

	public final void removeCachedHeartbeat() {
		// Drops whatever was cached under screen id 2000.
		requestCache.remove("2000");
	}

	/**
	 * Resends the request cached for the activity's current screen id, without queueing it; no
	 * entry means nothing is sent.
	 */
	public final void resendCachedRequest() {
		DebugLog.verbose();
		Request request = null;
		try {
			request = (Request) requestCache.get(""
					+ activity.getScreenId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (request != null) {
			request.getScreenId();
			DebugLog.debug();
			sendQueuedRequest(request, false);
		}
	}

	/**
	 * Closes and forgets both market-side transports so the next send creates fresh ones; the
	 * trade transports are left open.
	 */
	public final void closeCommChannel() {
		DebugLog.verbose();
		closeMainLink();
		if (commChannel != null) {
			commChannel.close();
			commChannel = null;
		}
	}

	/** Ends a screen's loading (its data has come): the progress shown for it goes. */
	public final void finishLoading() {
		activity.hideProgress();
	}

	public final void closeTradeLink() {
		if (tradeLink != null) {
			tradeLink.close();
			tradeLink = null;
		}
	}

	private static ArrayList tradeQueue = new ArrayList();

	/**
	 * Only the queue head is compared, by command id. A reply for any other command id leaves
	 * tradeQueue unchanged, so the head stays until it matches or times out.
	 */
	private void removeTradeRequest(int i) {
		DebugLog.debug();
		synchronized (tradeQueue) {
			if (!tradeQueue.isEmpty()) {
				Request request = (Request) tradeQueue.get(0);
				int commId = request.getCommId();
				if (commId == i) {
					DebugLog.debug();
					tradeQueue.remove(0);
					if (tradeQueue.isEmpty()) {
						activity.hideProgress();
					}
				}
			}
		}
	}

	/**
	 * Takes at most one response per transport per call. Main link and comm channel replies go
	 * through handlePacket. Trade link and trade channel replies only reach the trade handler,
	 * with trade channel tag 111111 ignored. Queue removal follows handling, so progress hides
	 * only after the reply has been processed.
	 */
	public final void pollResponses() {
		if (mainLink != null) {
			Response packet = mainLink.poll();
			if (packet != null) {
				handlePacket(packet);
				removePipeRequest(packet.getPipeIndex());
			}
		}

		if (commChannel != null) {
			Response packet = commChannel.poll();
			if (packet != null) {
                handlePacket(packet);
				removePipeRequest(packet.getPipeIndex());
				// Comm channel replies also release a trade queue head with the same command id,
				// since sendRequest uses this channel outside modes 1 and 4.
				removeTradeRequest(packet.getCommId());
			}
		}
		if (tradeLink != null) {
			Response packet = tradeLink.poll();
			if (packet != null) {
				dispatchResponse(packet);
				removeTradeRequest(packet.getCommId());
			}
		}
		if (tradeChannel != null) {
			Response packet = tradeChannel.poll();
			if (packet != null) {
				if (packet.getTag() != 111111) {
					dispatchResponse(packet);
					removeTradeRequest(packet.getCommId());
				}
			}
		}
	}

}
