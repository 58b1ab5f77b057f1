/*
 * Stand-in for a PBOC debit card with e-cash (card type 1): PPSE and the application with its
 * PDOL and log entry, the extended-application records read by 80B4 (public transport info and one
 * record per opened service), the e-cash balance (9F79), the transaction log and the load log, and
 * the online load: GET PROCESSING OPTIONS, READ RECORD, GENERATE AC, EXTERNAL AUTHENTICATE and the
 * issuer's PUT DATA script, checked with the card's keys. Part of the contactless card stand-in.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class PbocCard extends SimCard {
    static final String PPSE = "325041592E5359532E4444463031";
    static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";
    static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F37049F21039F4E14";
    static final String CDOL2 = "8A0295059F3704";
    static final String LOG_SFI = "0B";
    static final String IAD = "07010103A00000";

    public final String aid;
    public final String pan;
    /** 20 hex digits */
    public String account;
    public String agency;
    public String area;
    public String mainType;
    public String childType;
    /** yyMMdd */
    public String term;
    /** "00" unlocked */
    public String lock;
    /** 10 opens the bicycle */
    public String fatherStatus;
    /** e-cash balance and its limit, fen */
    public long balance;
    public final long limit;
    /** bus, subway, watch, park */
    public final List<String> services = new ArrayList<String>();
    /** transaction log (45 bytes) and load log (42 bytes), newest first */
    public final List<String> trades = new ArrayList<String>();
    public final List<String> loads = new ArrayList<String>();
    public final String acKey;
    public final String macKey;

    private boolean selected;
    private int atc;
    private String arqc;
    private boolean issuerAuthenticated;

    PbocCard(JSONObject c) {
        super(c.getString("uid"));
        aid = c.getString("aid");
        pan = c.getString("pan");
        account = c.getString("account");
        agency = c.getString("agency");
        area = c.getString("area");
        mainType = c.getString("mainType");
        childType = c.getString("childType");
        term = c.getString("term");
        lock = c.getString("lock");
        fatherStatus = c.getString("fatherStatus");
        balance = c.getLongValue("balance");
        limit = c.getLongValue("limit");
        atc = c.getIntValue("atc");
        acKey = c.getString("acKey");
        macKey = c.getString("macKey");
        services.addAll(c.getJSONArray("services").toJavaList(String.class));
        JSONArray rows = c.getJSONArray("trades");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            trades.add(r.getString("date") + r.getString("time") + n12(r.getLongValue("amount")) + n12(0) + "0156"
                    + "0156" + zeros(20) + r.getString("type") + binary(atc - i, 2));
        }
        rows = c.getJSONArray("loads");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject r = rows.getJSONObject(i);
            loads.add(load(r.getLongValue("before"), r.getLongValue("after"), r.getString("date"), r.getString("time")));
        }
    }

    private static String load(long before, long after, String date, String time) {
        return "9F79" + n12(before) + n12(after) + date + time + "0156" + zeros(20);
    }

    @Override
    protected String answer(String c) {
        if (c.equals("00A404000E" + PPSE)) {
            selected = false;
            issuerAuthenticated = false;
            return tlv("6F", tlv("84", PPSE) + tlv("A5", tlv("BF0C", tlv("61", tlv("4F", aid) + tlv("87", "01")))))
                    + "9000";
        } else if (c.equals("00A40400" + String.format("%02X", aid.length() / 2) + aid)) {
            selected = true;
            return tlv("6F", tlv("84", aid) + tlv("A5", tlv("50", "50424F43204445424954") + tlv("87", "01")
                    + tlv("9F38", PDOL) + tlv("BF0C", tlv("9F4D", LOG_SFI + "0A")))) + "9000";
        } else if (!selected) {
            return "6985";
        } else if (c.startsWith("80B400")) {
            return extendedRecord(c.substring(10, 14));
        } else if (c.startsWith("80CA")) {
            return getData(c.substring(4, 8));
        } else if (c.startsWith("00B2")) {
            return readRecord(Integer.parseInt(c.substring(4, 6), 16), Integer.parseInt(c.substring(6, 8), 16) >> 3);
        } else if (c.startsWith("80A80000")) {
            // format 1: AIP, then the AFL: SFI 1 record 1 and SFI 2 record 1
            return "800A" + "7C00" + "08010100" + "10010100" + "9000";
        } else if (c.startsWith("80AE")) {
            return generateAc(c.substring(4, 6), c.substring(10));
        } else if (c.startsWith("00820000")) {
            issuerAuthenticated = arqc != null && c.substring(10).equals(arpc(acKey, arqc, c.substring(26, 30)));
            return issuerAuthenticated ? "9000" : "6300";
        } else if (c.startsWith("04DA9F790A")) {
            return putBalance(c.substring(10, 22), c.substring(22, 30));
        }
        return "6D00";
    }

    /** 80B4 record by its id: the public transport info, or one opened service */
    private String extendedRecord(String id) {
        if (id.equals("2601")) {
            return zeros(5) + lock + agency + zeros(6) + area + zeros(2) + fatherStatus + account + zeros(3) + mainType
                    + childType + zeros(2) + "0001" + "0002" + term + zeros(5) + "9000";
        }
        String[] ids = {"2201", "2101", "2405", "2401"};
        String[] names = {"bus", "subway", "watch", "park"};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id) && services.contains(names[i])) {
                return zeros(16) + "9000";
            }
        }
        return "6A83";
    }

    private String getData(String tag) {
        switch (tag) {
        case "9F79":
            return tlv("9F79", n12(balance)) + "9000";
        case "9F77":
            return tlv("9F77", n12(limit)) + "9000";
        case "9F13":
        case "9F36":
            return tlv(tag, binary(atc, 2)) + "9000";
        default:
            return "6A88";
        }
    }

    private String readRecord(int number, int sfi) {
        List<String> file;
        if (sfi == 1 || sfi == 2) {
            if (number != 1) {
                return "6A83";
            }
            return (sfi == 1 ? tlv("70", tlv("57", pan + "D30122010000000000F"))
                    : tlv("70", tlv("5A", pan + "F") + tlv("5F24", term) + tlv("5F30", "0220") + tlv("8C", CDOL1)
                            + tlv("8D", CDOL2) + tlv("9F08", "0030"))) + "9000";
        } else if (sfi == Integer.parseInt(LOG_SFI, 16)) {
            file = trades;
        } else if (sfi == 0x0C) {
            file = loads;
        } else {
            return "6A82";
        }
        return number >= 1 && number <= file.size() ? file.get(number - 1) + "9000" : "6A83";
    }

    /** 80 = ARQC with the CDOL1 data, 40 = TC with the CDOL2 data; format 1 replies */
    private String generateAc(String p1, String data) {
        String cid;
        if (p1.equals("80")) {
            atc++;
            cid = "80";
        } else if (p1.equals("40") && arqc != null) {
            cid = "40";
        } else {
            return "6985";
        }
        String ac = mac(acKey, data + binary(atc, 2));
        if (cid.equals("80")) {
            arqc = ac;
        } else {
            arqc = null;
        }
        return tlv("80", cid + binary(atc, 2) + ac + IAD) + "9000";
    }

    /** the issuer's answer to an ARQC: ARPC over the ARQC and the response code */
    public static String arpc(String acKey, String arqc, String arc) {
        return des(acKey, xor(arqc, arc + zeros(6))) + arc;
    }

    /** the script MAC over the command header, the ATC, the ARQC and the new balance */
    public static String scriptMac(String macKey, int atc, String arqc, String newBalance) {
        return mac(macKey, "04DA9F790A" + binary(atc, 2) + arqc + newBalance).substring(0, 8);
    }

    private String putBalance(String newBalance, String scriptMac) {
        if (!issuerAuthenticated || !scriptMac.equals(scriptMac(macKey, atc, arqc, newBalance))) {
            return "6988";
        }
        long before = balance;
        balance = Long.parseLong(newBalance);
        String now = new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date());
        loads.add(0, load(before, balance, now.substring(0, 6), now.substring(6)));
        return "9000";
    }
}
