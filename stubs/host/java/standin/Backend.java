/*
 * Stand-in for the app's backend server, which is not to be had here. One HTTP server on a free
 * loopback port: the JSON endpoint the app posts every request to, answered by business type from
 * its own state (users with the password value each set, SMS codes per phone and purpose, recharge
 * orders, whose loads it answers and whose city-card TACs it checks with the cards' keys) and from
 * the data file standin/backend.json, and the web pages and images that
 * data names, from standin/web. Point the app at it with NetConstants.server = address().
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Backend {
    public static final String ACTION = "/apkp/AppServer/applicationBusiness.action";
    public static final String OK = "10000";

    private final HttpServer server;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    /** phone number to the password value the app sent when it was set */
    private final Map<String, String> users = new HashMap<String, String>();
    /** "phone/purpose" to the SMS code last sent for it */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** order number to the order: account, serial, amount (fen), state, trace and batch numbers */
    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    /** order number to the TAC its city card's load must give */
    private final Map<String, String> tacs = new HashMap<String, String>();
    private int orderCount;
    /** the business part of every request received, oldest first */
    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        data = JSON.parseObject(new String(resource("/standin/backend.json"), StandardCharsets.UTF_8)
                .replace("{server}", address()));
        JSONObject seeded = data.getJSONObject("users");
        for (String phone : seeded.keySet()) {
            users.put(phone, seeded.getString(phone));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** host:port of this server */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The SMS code last sent to the phone for the purpose (1 register, 2 reset, 3 change phone). */
    public synchronized String smsCode(String phone, int purpose) {
        return codes.get(phone + "/" + purpose);
    }

    public synchronized boolean isUser(String phone) {
        return users.containsKey(phone);
    }

    public JSONObject data() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    /** The business parts received with the given type. */
    public List<JSONObject> received(int businessType) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        synchronized (received) {
            for (JSONObject business : received) {
                if (business.getIntValue("businessType") == businessType) {
                    found.add(business);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(ACTION) && exchange.getRequestMethod().equals("POST")) {
                JSONObject business = JSON.parseObject(new String(read(exchange.getRequestBody()),
                        StandardCharsets.UTF_8)).getJSONObject("business");
                received.add(business);
                JSONObject reply = new JSONObject();
                reply.put("business", answer(business));
                reply.put("version", "1");
                send(exchange, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = resource("/standin/web" + path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8", file);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The business part of the reply to one request. */
    protected synchronized JSONObject answer(JSONObject business) {
        String phone = business.getString("msisdn");
        switch (business.getIntValue("businessType")) {
        case 11:
            return ok().fluentPutAll(data.getJSONObject("appVersion"));
        case 12:
            return sendCode(phone, business.getIntValue("opertype"));
        case 14:
            if (users.containsKey(phone)) {
                return fail("10009", "该手机号已经注册");
            }
            return setPassword(phone, 1, business);
        case 15:
            return business.getString("passWord").equals(users.get(phone)) ? ok() : fail("10002", "手机号或密码错误");
        case 16:
            return changePhone(phone, business.getString("newMsisdn"), business.getString("validateCode"));
        case 17:
            if (!users.containsKey(phone)) {
                return fail("10001", "该手机号尚未注册");
            }
            return setPassword(phone, 2, business);
        case 18:
            if (!business.getString("passWord").equals(users.get(phone))) {
                return fail("10002", "原密码错误");
            }
            users.put(phone, business.getString("newPassWord"));
            return ok();
        case 13:
            return whiteList(business.getString("updateTime"));
        case 19:
            return ok().fluentPut("titleList", data.getJSONArray("ads"));
        case 20:
            return ok().fluentPut("noticeList", data.getJSONArray("notices"));
        case 21:
            return transaction(business.getIntValue("transType"), business.getJSONObject("txnData"))
                    .fluentPut("transType", business.getIntValue("transType"));
        case 23:
            return ok().fluentPut("noticeList", data.getJSONArray("information"));
        default:
            return fail("10001", "不支持的业务");
        }
    }

    /** Sends a new SMS code: to a new number to register or move to, or to a known one to reset. */
    private JSONObject sendCode(String phone, int purpose) {
        if (purpose != 2 && users.containsKey(phone)) {
            return fail("10009", "该手机号已经注册");
        }
        if (purpose == 2 && !users.containsKey(phone)) {
            return fail("10001", "该手机号尚未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "/" + purpose, code);
        System.out.println("backend stand-in: SMS code " + code + " to " + phone);
        return ok().fluentPut("validatecode", md5(code));
    }

    private boolean codeMatches(String phone, int purpose, String code) {
        return code != null && code.equals(codes.remove(phone + "/" + purpose));
    }

    private JSONObject setPassword(String phone, int purpose, JSONObject business) {
        if (!codeMatches(phone, purpose, business.getString("validateCode"))) {
            return fail("10003", "验证码错误");
        }
        users.put(phone, business.getString("passWord"));
        return ok();
    }

    private JSONObject changePhone(String phone, String newPhone, String code) {
        if (!users.containsKey(phone)) {
            return fail("10001", "该手机号尚未注册");
        }
        if (users.containsKey(newPhone)) {
            return fail("10009", "该手机号已经注册");
        }
        if (!codeMatches(newPhone, 3, code)) {
            return fail("10003", "验证码错误");
        }
        users.put(newPhone, users.remove(phone));
        return ok();
    }

    /** The online recharge: order, load (type 1 and 2), confirm and refund. */
    private JSONObject transaction(int type, JSONObject txn) {
        if (type == 2101) {
            return order(txn);
        }
        JSONObject order = orders.get(txn.getString("orderNo"));
        if (order == null) {
            return fail("10001", "订单不存在");
        }
        JSONObject reply = new JSONObject().fluentPut("orderNo", order.getString("orderNo")).fluentPut("refundFlag", "0");
        switch (type) {
        case 2102:
        case 2104:
            if (!order.getString("serialNum").equals(txn.getString("serialNum"))
                    || order.getIntValue("txnAmt") != txn.getIntValue("txnAmt") || order.getString("state").equals("done")) {
                return fail("10001", "订单不符").fluentPut("txnData", reply);
            }
            reply.fluentPut("primaryAcctNum", txn.getString("primaryAcctNum")).fluentPut("serialNum", order.getString("serialNum"))
                    .fluentPut("txnAmt", order.getString("txnAmt")).fluentPut("trackNum", order.getString("trackNum")).fluentPut("batchNum", order.getString("batchNum"));
            String refused = type == 2102 ? debitLoad(txn, reply) : purseLoad(txn, reply);
            order.put("state", refused == null ? "loading" : "failed");
            return refused == null ? ok().fluentPut("txnData", reply) : fail("10031", refused).fluentPut("txnData", reply);
        case 2103:
        case 2105:
            if (type == 2105 && "00".equals(txn.getString("confirmType"))
                    && !String.valueOf(tacs.get(order.getString("orderNo"))).equals(txn.getString("tAC"))) {
                return fail("10031", "TAC校验失败").fluentPut("txnData", reply);
            }
            order.put("state", "00".equals(txn.getString("confirmType")) ? "done" : "failed");
            return ok().fluentPut("txnData", reply);
        case 2106:
            if (!order.getString("state").equals("loading") && !order.getString("state").equals("failed")) {
                return fail("10001", "订单不可退款");
            }
            order.put("state", "refunded");
            return ok();
        default:
            return fail("10001", "不支持的交易");
        }
    }

    /** A new order, or the card's unfinished one (its load began and never ended well). */
    private JSONObject order(JSONObject txn) {
        for (JSONObject order : orders.values()) {
            String state = order.getString("state");
            if (order.getString("accNo").equals(txn.getString("accNo")) && (state.equals("loading") || state.equals("failed"))) {
                return fail("10027", "您有上次未完成的交易").fluentPut("txnData", order);
            }
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        JSONObject order = new JSONObject().fluentPut("orderNo", "D" + now + String.format("%04d", ++orderCount))
                .fluentPut("serialNum", now + String.format("%07d", random.nextInt(10000000)))
                .fluentPut("accNo", txn.getString("accNo")).fluentPut("txnAmt", txn.getString("txnAmt")).fluentPut("state", "created")
                .fluentPut("trackNum", String.format("%06d", orderCount)).fluentPut("batchNum", now.substring(2, 8));
        orders.put(order.getString("orderNo"), order);
        return ok().fluentPut("txnData", order);
    }

    /** The issuer's answer to a debit card's ARQC: ARPC and the script that puts the new e-cash balance. */
    private String debitLoad(JSONObject txn, JSONObject reply) {
        JSONObject card = card("pan", txn.getString("primaryAcctNum"));
        if (card == null) {
            return "卡片不存在";
        }
        String arqc = txn.getString("appKey");
        int atc = Integer.parseInt(txn.getString("txnCount"), 16);
        String balance = String.format("%012d", txn.getLongValue("remain") + txn.getLongValue("txnAmt"));
        String script = "04DA9F790A" + balance + PbocCard.scriptMac(card.getString("macKey"), atc, arqc, balance);
        reply.fluentPut("tag91", PbocCard.arpc(card.getString("acKey"), arqc, "3030"))
                .fluentPut("tag72", "86" + String.format("%02X", script.length() / 2) + script).fluentPut("txnCount", txn.getString("txnCount"));
        return null;
    }

    /** MAC1 checked and MAC2 made with the purse's load key, for the date and time returned; the TAC the card will give kept. */
    private String purseLoad(JSONObject txn, JSONObject reply) {
        JSONObject card = card("account", txn.getString("primaryAcctNum"));
        if (card == null) {
            return "卡片不存在";
        }
        String sessionKey = SimCard.des(card.getString("loadKey"), txn.getString("fakeRandom") + txn.getString("walletTxnNo") + "8000");
        String load = String.format("%08X", txn.getLongValue("txnAmt")) + "02" + txn.getString("terminalNo");
        if (!SimCard.mac(sessionKey, String.format("%08X", txn.getLongValue("remain")) + load).startsWith(txn.getString("mAC1"))) {
            return "MAC1校验失败";
        }
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        reply.fluentPut("txnDate", now.substring(0, 8)).fluentPut("txnTime", now.substring(8))
                .fluentPut("MAC2", SimCard.mac(sessionKey, load + now).substring(0, 8));
        tacs.put(txn.getString("orderNo"), CityCard.tac(card.getString("tacKey"),
                String.format("%08X", txn.getLongValue("remain") + txn.getLongValue("txnAmt")) + txn.getString("walletTxnNo") + load + now));
        return null;
    }

    private JSONObject card(String key, String value) {
        JSONArray cards = data.getJSONArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            if (value != null && value.equalsIgnoreCase(cards.getJSONObject(i).getString(key))) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }

    /** The form in which the SMS code goes back to the app: its MD5 in lower-case hex. */
    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The whole list, marked as an update unless the app already has this version. */
    private JSONObject whiteList(String appVersion) {
        JSONObject list = data.getJSONObject("whiteList");
        String version = list.getString("updateTime");
        boolean update = !version.equals(appVersion);
        return ok().fluentPut("updateFlag", update).fluentPut("updateTime", version)
                .fluentPut("whiteList", update ? list.getJSONArray("rows") : new JSONArray());
    }

    protected static JSONObject ok() {
        return new JSONObject().fluentPut("operationResult", OK).fluentPut("operationDes", "成功");
    }

    protected static JSONObject fail(String code, String description) {
        return new JSONObject().fluentPut("operationResult", code).fluentPut("operationDes", description);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = Backend.class.getResourceAsStream(name);
        return in == null ? null : read(in);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;) {
            out.write(chunk, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
