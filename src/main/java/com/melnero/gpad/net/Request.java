/*
 * Builds one outgoing request in one of three ways. It can serialize one or more OutgoingPackets
 * into a single frame, take a payload from RequestItem or RawRequest, or carry only an account
 * code and command id with no payload. The packet constructors can wrap the caller's packets with
 * a leading 2925 packet holding AppConfig.sessionId and a trailing 2946 packet holding
 * AppConfig.warningId before framing. RequestManager reads requestType to pick a transport,
 * assigns the pipe index, and uses restartDeadline with isTimedOut to expire queued requests.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.AppConfig;
import com.melnero.gpad.trade.data.RawRequest;
import com.melnero.gpad.trade.data.RequestItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Request {
    /**
     * Bytes put on the wire; stays null for the account-code constructor, which carries only
     * accountCode and commId.
     */
    private byte[] payload;
	/**
	 * -1 means no pipe index yet; RequestManager.sendQueuedRequest assigns it once, with a value
	 * from 0 to 127, and keeps it on later resends.
	 */
	private int pipeIndex;
	/**
	 * Millisecond time after which isTimedOut reports a timeout; 0 until restartDeadline is first
	 * called, so a request checked before that is already past it.
	 */
	private long deadline;
    /**
     * Request type 3 without payload; RequestManager builds one from a reply's account code and
     * command id when the reply's error code is 301 or 302.
     */
    public Request(String accountCode, int commId, int screenId) {
        payload = null;
        this.pipeIndex = -1;
        this.screenId = 0;
        this.status = -1369;
		this.requestType = 3;
		this.screenId = screenId;
		this.commId = commId;
		this.accountCode = accountCode;
	}
	
	
	/**
	 * Screen id 100 sends the packet alone. Otherwise a 2925 packet goes first when
	 * AppConfig.sessionId is non-zero, and a 2946 packet goes last when the screen id is 1000 or
	 * more. Example: with a session and screen id 1200 the order is 2925, packet, 2946; with
	 * session 0 and screen id 50 the packet is sent alone.
	 */
	public Request(OutgoingPacket packet, int screenId) {
		this.payload = null;
		this.pipeIndex = -1;
		this.screenId = 0;
        this.status = -1369;
        OutgoingPacket[] packets;
		if(screenId != 100){
            if(AppConfig.sessionId != 0){
                if(screenId >= 1000){
                    packets = new OutgoingPacket[3];
                    packets[0] = new OutgoingPacket(2925);
                    packets[0].writeLong(AppConfig.sessionId);
                    packets[1] = packet;
                    packets[2] = new OutgoingPacket(2946);
                    packets[2].writeInt(AppConfig.warningId);
                }else{
                    packets = new OutgoingPacket[2];
                    packets[0] = new OutgoingPacket(2925);
                    packets[0].writeLong(AppConfig.sessionId);
                    packets[1] = packet;
                }
            }else if(screenId >= 1000){
				packets = new OutgoingPacket[2];
                packets[0] = packet;
                packets[1] = new OutgoingPacket(2946);
                packets[1].writeInt(AppConfig.warningId);
            }else{
                packets = new OutgoingPacket[1];
                packets[0] = packet;
            }
		}else{
            packets = new OutgoingPacket[1];
            packets[0] = packet;
        }
		// RequestManager sends type 0 over its SocketConnection when connectionMode is 1 or 4.
		this.requestType = 0;
		this.screenId = screenId;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Frame: byte 0x7B, then per packet a 2-byte little-endian type, a mode byte, a zero
			// byte, a 2-byte little-endian body length and the body, with 0x3A between packets and
			// 0x7D at the end. Example: type 2207 with an empty body gives 7B 9F 08 00 00 00 00
			// 7D, since 2207 is 0x089F.
			out.write(0x7B);
			for (int i = 0; i < packets.length; i++) {
				out.write(packets[i].getType() & 0xFF);
				out.write(packets[i].getType() >>> 8 & 0xFF);
				if ((packets[i].getType() == 2942) || (packets[i].getType() == 2944)
						|| (packets[i].getType() == 2933) || (packets[i].getType() == 2951)) {
					out.write(2);
				} else if (packets[i].getType() == 2956) {
					// 2956 的发送类型为4
					out.write(4);
				} else {
					out.write(0);
				}
				out.write(0);
				// Only bits 0 to 15 of the length are written, so the field can state bodies of at
				// most 65535 bytes.
				out.write(packets[i].getBytes().length & 0xFF);
				out.write(packets[i].getBytes().length >>> 8 & 0xFF);
				out.write(packets[i].getBytes());
				if (i < (packets.length - 1)) {
					out.write(0x3A);
				}
			}
			out.write(0x7D);
		} catch (Exception localException) {
		}
		this.payload = out.toByteArray();
		try {
			out.close();
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Type 1 with screen id 0: only the 2925 session prefix can be added, never the 2946 suffix.
	 */
	public Request(OutgoingPacket packet) {
		this.payload = null;
		this.pipeIndex = -1;
		this.screenId = 0;
        this.status = -1369;
        OutgoingPacket[] packets;
        if(AppConfig.sessionId != 0){
            packets = new OutgoingPacket[2];
            packets[0] = new OutgoingPacket(2925);
            packets[0].writeLong(AppConfig.sessionId);
            packets[1] = packet;
        }else{
           packets = new OutgoingPacket[1];
            packets[0] = packet;
        }
		
		this.requestType = 1;
		this.screenId = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(0x7B);
			for (int i = 0; i < packets.length; i++) {
				out.write(packets[i].getType() & 0xFF);
				out.write(packets[i].getType() >>> 8 & 0xFF);
				if ((packets[i].getType() == 2942) || (packets[i].getType() == 2944)
						|| (packets[i].getType() == 2933) || (packets[i].getType() == 2951)) {
					out.write(2);
				} else if (packets[i].getType() == 2956) {
					// 2956 的发送类型为4
					out.write(4);
				} else {
					out.write(0);
				}
				out.write(0);
				out.write(packets[i].getBytes().length & 0xFF);
				out.write(packets[i].getBytes().length >>> 8 & 0xFF);
				out.write(packets[i].getBytes());
				if (i < (packets.length - 1)) {
					out.write(0x3A);
				}
			}
			out.write(0x7D);
		} catch (Exception localException) {
		}
		this.payload = out.toByteArray();
		try {
			out.close();
		} catch (IOException localIOException) {
		}
	}

    /**
     * Same prefix and suffix rules as the single-packet form, but with no screen id 100 case. The
     * caller's packets keep their order in a new array. A null array throws NullPointerException
     * before framing. An empty array, with no session and a screen id below 1000, frames as just
     * 0x7B 0x7D.
     */
    public Request(OutgoingPacket[] packets,int screenId) {
        this.payload = null;
        this.pipeIndex = -1;
        this.screenId = 0;
        this.status = -1369;
        OutgoingPacket[] newPackets;
        if(AppConfig.sessionId != 0){            
            if(screenId >= 1000){
                newPackets = new OutgoingPacket[packets.length + 2];
                newPackets[0] = new OutgoingPacket(2925);
                newPackets[0].writeLong(AppConfig.sessionId);
                for (int index = 0; index < packets.length; index++) {
                    newPackets[index + 1] = packets[index];
                }
                newPackets[newPackets.length - 1] = new OutgoingPacket(2946);
                newPackets[newPackets.length - 1].writeInt(AppConfig.warningId);
            }else{
                newPackets = new OutgoingPacket[packets.length + 1];
                newPackets[0] = new OutgoingPacket(2925);
                newPackets[0].writeLong(AppConfig.sessionId);
                for (int index = 0; index < packets.length; index++) {
                    newPackets[index + 1] = packets[index];
                }                
            }
        }else{
            if(screenId >= 1000){
                newPackets = new OutgoingPacket[packets.length + 1];
                for (int index = 0; index < packets.length; index++) {
                    newPackets[index] = packets[index];
                }
                newPackets[newPackets.length - 1] = new OutgoingPacket(2946);
                newPackets[newPackets.length - 1].writeInt(AppConfig.warningId);                
            }else{
                newPackets = new OutgoingPacket[packets.length];
                for (int index = 0; index < packets.length; index++) {
                    newPackets[index] = packets[index];
                }                
            }
        }
        this.requestType = 0;
        this.screenId = screenId;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(0x7B);
            for (int i = 0; i < newPackets.length; i++) {
                out.write(newPackets[i].getType() & 0xFF);
                out.write(newPackets[i].getType() >>> 8 & 0xFF);
                if ((newPackets[i].getType() == 2942) || (newPackets[i].getType() == 2944)
                        || (newPackets[i].getType() == 2933) || (newPackets[i].getType() == 2951)) {
                    out.write(2);
                } else if (newPackets[i].getType() == 2956) {
                    // 2956 的发送类型为4
                    out.write(4);
                } else {
                    out.write(0);
                }
                out.write(0);
                out.write(newPackets[i].getBytes().length & 0xFF);
                out.write(newPackets[i].getBytes().length >>> 8 & 0xFF);
                out.write(newPackets[i].getBytes());
                if (i < (newPackets.length - 1)) {
                    out.write(0x3A);
                }
            }
            out.write(0x7D);
        } catch (Exception localException) {
        }
        this.payload = out.toByteArray();
        try {
            out.close();
        } catch (IOException localIOException) {
        }
    }
	
	/**
	 * Type 2; RequestManager.sendRequest sends this type over its SecureConnection when
	 * connectionMode is 1 or 4.
	 */
	public Request(RequestItem[] entry, int commId, int screenId) {
        this.payload = null;
        this.pipeIndex = -1;
        this.screenId = 0;
        this.status = -1369;
		this.requestType = 2;
		this.commId = commId;
		this.screenId = screenId;
		this.payload= RequestItem.toBytes(entry);		
	}

	/**
	 * Type 1 with command id fixed at 1904 and screen id 0.
	 */
	public Request(RawRequest[] req) {
        this.payload = null;
        this.pipeIndex = -1;
        this.screenId = 0;
        this.status = -1369;
		this.requestType = 1;
		this.commId = 1904;
		this.screenId = 0;
		this.payload= RawRequest.toBytes(req);		
	}

	private String accountCode;
	private int screenId;
	private int commId;
	private int requestType;
	private boolean timedOut;

	public final int getPipeIndex() {
		return pipeIndex;
	}

	public final void setPipeIndex(int pipeIndex) {
		this.pipeIndex = pipeIndex;
	}

	private int status;

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getScreenId() {
		return screenId;
	}

	public final int getCommId() {
		return commId;
	}

	public final String getAccountCode() {
		return accountCode;
	}

	public final int getRequestType() {
		return requestType;
	}
	
	public final byte[] getPayload() {
		return payload;
	}

	/**
	 * Gives 40 seconds from now and clears the timed-out flag; RequestManager calls this before a
	 * request enters either queue.
	 */
	public final void restartDeadline() {
		deadline = System.currentTimeMillis() + 40000L;
		timedOut = false;
	}

	/**
	 * Returns true only on the first call after the deadline passes; later calls return false
	 * until restartDeadline. Example: restarted at t=1000 ms, the deadline is 41000; a check at
	 * 41001 returns true and the next check returns false. RequestManager clears its queue on that
	 * single true.
	 */
	public final boolean isTimedOut() {
		if (!timedOut) {
			if (deadline < System.currentTimeMillis()) {
				timedOut = true;
			}
			return timedOut;
		}
		return false;
	}
}
