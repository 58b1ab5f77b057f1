/*
 * Stand-in for a contactless card, a device this machine lacks. Each card answers the ISO 7816-4
 * commands the app sends from its own state, kept across taps; it reaches the app as a phone
 * delivers it: a Tag carrying IsoDep in an ACTION_TECH_DISCOVERED intent, whose transceive
 * CardIsoDep (a Robolectric shadow) hands to the card. The cards, with the keys the backend
 * stand-in shares, are described in standin/backend.json.
 */
package standin;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public abstract class SimCard {
    private static final int ISO_DEP = 3;
    private static final Map<Tag, SimCard> laidOn = Collections.synchronizedMap(new WeakHashMap<Tag, SimCard>());

    public final String uid;
    /** commands the card still answers before it is taken away; negative: it stays */
    public int leavesAfter = -1;

    protected SimCard(String uid) {
        this.uid = uid;
    }

    /** The cards described in the data file, fresh. */
    public static SimCard fromData(JSONObject card) {
        return card.getIntValue("kind") == 1 ? new PbocCard(card) : new CityCard(card);
    }

    /** The intent a phone delivers when this card is laid on it. */
    public Intent laidOnPhone() {
        Tag tag = Tag.createMockTag(bytes(uid), new int[] {ISO_DEP}, new Bundle[] {new Bundle()}, 0);
        laidOn.put(tag, this);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    static SimCard on(Tag tag) {
        return laidOn.get(tag);
    }

    byte[] transceive(byte[] command) throws IOException {
        if (leavesAfter == 0) {
            throw new TagLostException("Tag was lost.");
        }
        if (leavesAfter > 0) {
            leavesAfter--;
        }
        return bytes(answer(hex(command)));
    }

    /** The answer, data and status word, to one command; both as upper-case hex. */
    protected abstract String answer(String command);

    // ---- helpers shared by the two kinds of card ----

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
    }

    public static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** A BER-TLV with a one- or two-byte length. */
    static String tlv(String tag, String value) {
        int n = value.length() / 2;
        return tag + (n < 0x80 ? String.format("%02X", n) : String.format("81%02X", n)) + value;
    }

    static String zeros(int bytes) {
        return String.join("", Collections.nCopies(bytes, "00"));
    }

    /** value as n12 BCD, 6 bytes */
    static String n12(long value) {
        return String.format("%012d", value);
    }

    static String binary(long value, int bytes) {
        return String.format("%0" + (2 * bytes) + "X", value);
    }

    /** single or triple DES, ECB, one block */
    public static String des(String key, String block) {
        try {
            Cipher cipher = Cipher.getInstance(key.length() == 16 ? "DES/ECB/NoPadding" : "DESede/ECB/NoPadding");
            byte[] k = bytes(key.length() == 32 ? key + key.substring(0, 16) : key);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, key.length() == 16 ? "DES" : "DESede"));
            return hex(cipher.doFinal(bytes(block)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CBC-MAC with a zero IV over data padded with 80 00..; the key gives single or triple DES. */
    public static String mac(String key, String data) {
        data += "80";
        while (data.length() % 16 != 0) {
            data += "00";
        }
        String chain = zeros(8);
        for (int i = 0; i < data.length(); i += 16) {
            chain = des(key, xor(chain, data.substring(i, i + 16)));
        }
        return chain;
    }

    public static String xor(String a, String b) {
        byte[] x = bytes(a);
        byte[] y = bytes(b);
        for (int i = 0; i < x.length; i++) {
            x[i] ^= y[i];
        }
        return hex(x);
    }
}
