/*
 * Part of the replacement for the broker's trade server (test code, not the app): the functions
 * of the app's start and session.
 */
package tradeserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handshake (block 1000), broker list (block 1003), verify (1904), phone activation (item kind
 * 13 under 20000), SMS code (12056), trade login (11100) and the column dictionary (12064).
 */
final class StartFunctions {
    private StartFunctions() {
    }

    static void register(TradeServer server) {
        server.onBlock(1000, StartFunctions::handshake);
        server.onBlock(1003, StartFunctions::brokers);
        server.onVerify(StartFunctions::verify);
        server.onItem(13, StartFunctions::activate);
        server.on(12056, StartFunctions::smsCode);
        server.on(11100, call -> AccountFunctions.withDictionary(call, login(call)));
        server.on(12064, StartFunctions::columns);
    }

    /** Version, phone, product, 0 -> this server's address list, notice, latest version, url. */
    static byte[] handshake(Call call) {
        String version = call.reader.readString();
        String phone = call.reader.readString();
        String product = call.reader.readString();
        call.reader.readInt();
        call.server.log("handshake of " + product + " " + version + " phone " + phone);
        String address = "127.0.0.1:" + call.server.getPort();
        State.Broker broker = call.state.broker;
        return new Wire.Writer().writeStrings(address).writeStrings(address).writeString(broker.notice)
                .writeString(broker.latestVersion).writeString(broker.downloadUrl)
                .writeByte(0).writeByte(0).toBytes();
    }

    /** Short 3, the app's version -> list version, the brokers with settings and trade items. */
    static byte[] brokers(Call call) {
        call.reader.readShort();
        call.reader.readShort();
        State.Broker broker = call.state.broker;
        Wire.Writer out = new Wire.Writer().writeShort(broker.version).writeShort(1)
                .writeString(broker.name).writeByte(broker.kind).writeShort(broker.settings.size());
        for (Map.Entry<Integer, Integer> setting : broker.settings.entrySet()) {
            out.writeByte(setting.getKey()).writeByte(setting.getValue());
        }
        out.writeShort(broker.items.size());
        for (String[] item : broker.items) {
            out.writeString(item[0]).writeShort(Integer.parseInt(item[1]))
                    .writeByte(Integer.parseInt(item[2])).writeByte(Integer.parseInt(item[3]));
        }
        return out.toBytes();
    }

    /** A phone number -> whether the server holds an account for it, and a word on it. */
    static byte[] verify(Call call) {
        String phone = call.reader.readString();
        boolean known = !call.state.accountsOfPhone(phone).isEmpty();
        return new Wire.Writer().writeBoolean(known)
                .writeString(known ? "手机号验证通过" : "手机号未登记").toBytes();
    }

    /**
     * User id, 0, phone, 16-byte session key, capacity -> ok, 16-byte header, signature =
     * AES(header) under key = MD5(header, the phone's active code, session key), capacity. A
     * registered phone without an active code is refused and gets one (printed to the log).
     */
    static byte[] activate(Call call) {
        String userId = call.reader.readString();
        call.reader.readInt();
        String phone = call.reader.readString();
        byte[] sessionKey = call.reader.readBytes(16);
        int capacity = call.reader.readInt();
        String code = call.state.activeCodes.get(phone);
        if (code == null || call.state.accountsOfPhone(phone).isEmpty()) {
            if (!call.state.accountsOfPhone(phone).isEmpty()) {
                call.server.issueCode("active code", call.state.activeCodes, phone);
            }
            return new Wire.Writer().writeBoolean(false).writeBytes(new byte[32]).writeInt(0).toBytes();
        }
        byte[] header = call.server.randomBytes(16);
        Wire.Writer keyText = new Wire.Writer().writeBytes(header)
                .writeBytes(code.getBytes(java.nio.charset.StandardCharsets.UTF_8)).writeBytes(sessionKey);
        byte[] signature;
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(keyText.toBytes());
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            signature = cipher.doFinal(header);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        call.server.log("session key exchange of " + userId + " phone " + phone);
        return new Wire.Writer().writeBoolean(true).writeBytes(header).writeBytes(signature)
                .writeInt(capacity).toBytes();
    }

    /**
     * 1203 phone, 1295 code: with no code the server makes one (printed to the log); with the
     * code it made, the phone's accounts (1006 account, 1005 branch); another code is refused.
     */
    static TradeText smsCode(Call call) {
        String phone = call.get("1203");
        List<State.Account> accounts = call.state.accountsOfPhone(phone);
        if (accounts.isEmpty()) {
            throw call.refuse("该手机号未登记");
        }
        if (call.get("1295").isEmpty()) {
            call.server.issueCode("SMS code", call.state.smsCodes, phone);
            return call.reply().put("1208", "验证码已发送");
        }
        if (!call.get("1295").equals(call.state.smsCodes.get(phone))) {
            throw call.refuse("短信验证码错误");
        }
        call.state.smsCodes.remove(phone);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Account account : accounts) {
            rows.add(State.row("1006", account.id, "1005", account.branch));
        }
        return call.rows(rows);
    }

    /**
     * 1030 account (capital account, customer number or holder code), 1325 trade password ->
     * row 0 with the session (21010) and the account's settings, then its holder accounts
     * (1021, 1019, 1394). A wrong account or password gets 21009 and 1459 (failures in a row).
     */
    static TradeText login(Call call) {
        State.Account account = call.state.findAccount(call.get("1030"));
        if (account == null) {
            return call.error("账号不存在").put("1459", 1);
        }
        if (!account.tradePassword.equals(call.get("1325"))) {
            account.failedLogins++;
            return call.error("交易密码错误").put("1459", account.failedLogins);
        }
        account.failedLogins = 0;
        State.RiskLevel risk = call.state.riskLevel(account.riskLevel);
        Map<String, String> settings = State.row("21010", call.state.openSession(account),
                "1207", account.customer, "1005", account.branch, "1016", call.get("1016"),
                "1215", account.branch, "1216", call.state.branches.get(account.branch),
                "1329", call.state.dictVersion, "1460", "0", "1403", "0", "1562", "0",
                "1336", risk == null ? "" : risk.name, "1322", account.riskLevel, "1393", "0",
                "1249", "0", "1570", "1", "1563", "0", "1831", "1", "1580", "0", "1017", account.id,
                "1331", account.flags, "1020", account.name);
        List<Map<String, String>> holders = new ArrayList<Map<String, String>>();
        for (State.Holder holder : account.holders) {
            holders.add(holder.row());
        }
        call.server.log("login of " + account.id);
        return call.reply().table(List.of(settings)).table(holders);
    }

    /** 1325 "n,code,code,..." -> per known reply code a row 1326 "code,n,col=name:1,...,". */
    static TradeText columns(Call call) {
        String[] codes = call.get("1325").split(",");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 1; i < codes.length; i++) {
            Map<String, String> names = call.state.columns.get(codes[i].trim());
            if (names == null) {
                continue;
            }
            StringBuilder entry = new StringBuilder(codes[i].trim()).append(',').append(names.size()).append(',');
            for (Map.Entry<String, String> column : names.entrySet()) {
                entry.append(column.getKey()).append('=').append(column.getValue()).append(":1,");
            }
            rows.add(State.row("1326", entry.toString()));
        }
        return call.rows(rows);
    }
}
