/*
 * Stand-in for a city e-purse CPU card (card type 2): MF 3F00 with the base info (SFI 05), info 6
 * (SFI 06) and the lock record (SFI 1A, record 3); ADF 3F01 with the electronic purse, its PIN, its
 * loading keys and three record files (SFI 18, 10 and 1A: local, other and load trades). Loads go
 * through INITIALIZE FOR LOAD and CREDIT FOR LOAD with MAC1, MAC2 and TAC as the purse standard
 * sets them. Part of the contactless card stand-in.
 */
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CityCard extends SimCard {
    private static final SecureRandom RANDOM = new SecureRandom();

    public String account;
    public String agency;
    public String area;
    public String mainType;
    public String childType;
    public String divt;
    /** "00" when the card has not been put into use */
    public String enabled;
    /** yyyyMMdd */
    public String expiry;
    /** control byte of info 6; 04 opens the bicycle */
    public String control;
    public boolean locked;
    /** fen */
    public long balance;
    public int counter;
    public final String pin;
    public String loadKey;
    public final String tacKey;
    /** SFI (hex) to its 23-byte records, newest first */
    public final Map<String, List<String>> records = new HashMap<String, List<String>>();

    private boolean inAdf;
    private boolean pinOk;
    private String pendingLoad;
    private String sessionKey;

    CityCard(JSONObject c) {
        super(c.getString("uid"));
        account = c.getString("account");
        agency = c.getString("agency");
        area = c.getString("area");
        mainType = c.getString("mainType");
        childType = c.getString("childType");
        divt = c.getString("divt");
        enabled = c.getString("enabled");
        expiry = c.getString("expiry");
        control = c.getString("control");
        locked = c.getBooleanValue("locked");
        balance = c.getLongValue("balance");
        counter = c.getIntValue("counter");
        pin = c.getString("pin");
        loadKey = c.getString("loadKey");
        tacKey = c.getString("tacKey");
        JSONObject files = c.getJSONObject("records");
        for (String sfi : files.keySet()) {
            List<String> list = new ArrayList<String>();
            JSONArray rows = files.getJSONArray(sfi);
            for (int i = 0; i < rows.size(); i++) {
                JSONObject r = rows.getJSONObject(i);
                list.add(record(i + 1, r.getLongValue("amount"), r.getString("type"), r.getString("terminal"),
                        r.getString("date"), r.getString("time")));
            }
            records.put(sfi, list);
        }
    }

    /** one purse record: counter, overdraft, amount, type, terminal, date, time */
    private static String record(int count, long amount, String type, String terminal, String date, String time) {
        return binary(count, 2) + zeros(3) + binary(amount, 4) + type + terminal + date + time;
    }

    @Override
    protected String answer(String c) {
        if (c.startsWith("00A404000E325041592E5359532E4444463031")) {
            return "6A82";
        } else if (c.equals("00A40000023F00")) {
            inAdf = false;
            pinOk = false;
            pendingLoad = null;
            return "9000";
        } else if (c.equals("00A40000023F01")) {
            inAdf = true;
            return "9000";
        } else if (c.startsWith("00B0") && !inAdf) {
            return readBinary(c.substring(4, 6));
        } else if (c.startsWith("00B2")) {
            return readRecord(Integer.parseInt(c.substring(4, 6), 16), Integer.parseInt(c.substring(6, 8), 16) >> 3);
        } else if (c.equals("805C000204") && inAdf) {
            return binary(balance, 4) + "9000";
        } else if (c.startsWith("00200000") && inAdf) {
            pinOk = c.substring(10).equals(pin);
            // A wrong PIN always gives 63C2 here, and the PIN never blocks. A card following ISO
            // 7816-4 counts down the tries left in 63Cx and blocks the PIN when none remain.
            return pinOk ? "9000" : "63C2";
        } else if (c.startsWith("805000020B") && inAdf) {
            return initializeForLoad(c.substring(10));
        } else if (c.startsWith("805200000B") && pendingLoad != null) {
            return creditForLoad(c.substring(10));
        }
        return "6D00";
    }

    private String readBinary(String p1) {
        if (p1.equals("85")) {
            return "0000" + agency + zeros(4) + account + mainType + childType + zeros(7) + area + enabled + divt
                    + zeros(7) + expiry + "9000";
        } else if (p1.equals("86")) {
            return zeros(9) + control + "9000";
        }
        return "6A82";
    }

    private String readRecord(int number, int sfi) {
        if (!inAdf) {
            // the lock record of the MF
            return sfi == 0x1A && number == 3 ? (locked ? "534B" + zeros(14) : zeros(16)) + "9000" : "6A83";
        }
        List<String> file = records.get(String.format("%02X", sfi));
        if (file == null || number < 1 || number > file.size()) {
            return "6A83";
        }
        return file.get(number - 1) + "9000";
    }

    /** data: key index, amount, terminal */
    private String initializeForLoad(String data) {
        if (!pinOk || !data.startsWith("01")) {
            return "6985";
        }
        String amount = data.substring(2, 10);
        String terminal = data.substring(10, 22);
        String random = binary(RANDOM.nextInt() & 0xffffffffL, 4);
        String onlineCounter = binary(counter, 2);
        sessionKey = des(loadKey, random + onlineCounter + "8000");
        String mac1 = mac(sessionKey, binary(balance, 4) + amount + "02" + terminal).substring(0, 8);
        pendingLoad = amount + "02" + terminal;
        return binary(balance, 4) + onlineCounter + "0100" + random + mac1 + "9000";
    }

    /** the TAC over the load's data, with the key the halves of the TAC key give */
    public static String tac(String tacKey, String data) {
        return mac(xor(tacKey.substring(0, 16), tacKey.substring(16)), data).substring(0, 8);
    }

    /** data: date, time, MAC2 */
    private String creditForLoad(String data) {
        String dateTime = data.substring(0, 14);
        if (!mac(sessionKey, pendingLoad + dateTime).substring(0, 8).equals(data.substring(14, 22))) {
            return "9302";
        }
        long amount = Long.parseLong(pendingLoad.substring(0, 8), 16);
        String onlineCounter = binary(counter, 2);
        balance += amount;
        counter++;
        String terminal = pendingLoad.substring(10);
        String tac = tac(tacKey, binary(balance, 4) + onlineCounter + pendingLoad + dateTime);
        List<String> loads = records.get("1A");
        loads.add(0, record(counter, amount, "02", terminal, dateTime.substring(0, 8), dateTime.substring(8)));
        pendingLoad = null;
        return tac + "9000";
    }
}
