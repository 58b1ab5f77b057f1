/*
 * Parses hex text of BER-TLV card replies into flat lists of TlvItem holding tag, length hex and
 * value hex. parseTlv reads tag, length and value in turn, and recurses into constructed tags,
 * appending nested items to the same list right after their parent. parseTags reads only tags and
 * lengths, for lists that carry no values. records is an instance field that every parseTlv call
 * appends to, so using one parser twice returns both results together.
 */
package cn.gov.ralvivan.card;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 解析IC卡返回的内容
 */
public class TlvParser {
    public List<TlvItem> records = new ArrayList<TlvItem>();

    public TlvParser() { }

    /**
     * Returns the length field as hex plus the index just past it. A first byte below 0x80 is the
     * length itself. Otherwise its low seven bits count one to four following bytes: "82012C"
     * gives "012C" and arrayIndex + 6, while 0x80 or a count above four returns null.
     */
    private TagEntry parseTlvHeader(String input, int arrayIndex) {
        String length = "";
        if (arrayIndex + 2 > input.length()) {
            return null;
        }
        int i = Integer.parseInt(input.substring(arrayIndex, arrayIndex + 2),
                16);
        int j = i >>> 7 & 0x00000001;
        int k;
        if (j == 0) {
            length = input.substring(arrayIndex, arrayIndex + 2);
            k = arrayIndex + 2;
        } else {
            k = i & 0x0000007F;
            if (k == 0 || k > 4 || arrayIndex + 2 + k * 2 > input.length()) {
                return null;
            }
            length = input.substring(arrayIndex + 2, arrayIndex + 2 + k * 2);
            k = arrayIndex + 2 + k * 2;
        }
        TagEntry entry = new TagEntry(length, k);
        return entry;
    }

    private String readTagAt(String tlv, int at) {
        if (at + 2 > tlv.length()) {
            return null;
        }
        int lastOct = Integer.parseInt(StringUtils.substring(tlv, at, at + 2),
                16);
        // Low five bits all set mean a two-byte tag, so 9F gives "9F38"; any other byte is a
        // one-byte tag.
        int bit = (lastOct & 31) == 31 ? 2 : 1;
        if (at + 2 * bit > tlv.length()) {
            return null;
        }
        return tlv.substring(at, at + 2 * bit);
    }

    // 取字节的第5位（构造型标志），返回"0"或"1"
    public String getBitFlag(byte b) {
        String result = "";
        // Bit 5 (0x20) marks a constructed tag. Sign extension from the shift does not matter,
        // since only the lowest bit is kept.
        b >>= 5;
        b = (byte) (b & 0x01);
        result = result + b;
        return result;
    }

    /**
     * 在List<TlvItem>中寻找TLV
     */
    public String findTlvValue(List<TlvItem> records, String tag) {
        // The first match wins. An absent tag gives "", and only a null tag gives null.
        if (tag != null) {
            for (TlvItem item : records) {
                if (item.getTag().equals(tag.toUpperCase())) {
                    return item.getValue();
                }
            }
            return "";
        }
        return null;
    }

    /**
     * 解析tlv结构的字串
     */
    public List<TlvItem> parseTlv(String tlv) {
        if (TextUtils.isEmpty(tlv)) {
            return null;
        }
        // Only this branch upper-cases the text, so lowercase input with no trailing 9000 keeps
        // lowercase tags that findTlvValue will not match.
        if (tlv.endsWith("9000")) {
            tlv = tlv.substring(0, tlv.length() - 4).toUpperCase();
        }
        int index = 0;
        while (index != StringUtils.length(tlv)) {
            String tag = readTagAt(tlv, index);
            if (tag == null) {
                break;
            }
            TagEntry entry = parseTlvHeader(tlv, index + tag.length());
            if (entry == null) {
                break;
            }
            String length = entry.getTag();
            index = entry.getLength();
            // A length running past the text is cut at its end, and the loop then stops there.
            long valueEnd = Math.min(StringUtils.length(tlv),
                    index + Long.parseLong(length, 16) * 2);
            String subTlv = StringUtils
                    .substring(tlv, index, (int) valueEnd);
            index += subTlv.length();
            records.add(new TlvItem(tag, length, subTlv));
            int hexTag = tag.length() == 2 ? Integer.parseInt(tag, 16)
                    : Integer.parseInt(tag.substring(0, 2), 16);
            String bit = getBitFlag((byte) hexTag);
            if (bit.equals("1")) {
                if (!tag.equals("9F38") && !tag.equals("8C")
                        && !tag.equals("8D")) {
                    // The nested value has no status word: the 9000 put after it is the one stripped.
                    parseTlv(subTlv + "9000");
                }
            }
        }
        return records;
    }

    /**
     * 按照Tag拆分接口
     *
     * @param tlv tlv结构的字串
     * @return 拆分Tag, length 字段的TLV对象
     */
    public List<TlvItem> parseTags(String tlv) {
        List<TlvItem> outputs = new ArrayList<TlvItem>();
        int index = 0;
        while (index != StringUtils.length(tlv)) {
            String tag = readTagAt(tlv, index);
            if (tag == null) {
                break;
            }
            TagEntry entry = parseTlvHeader(tlv, index + tag.length());
            if (entry == null) {
                break;
            }
            String length = entry.getTag();
            index = entry.getLength();
            outputs.add(new TlvItem(tag, length, null));
        }
        return outputs;
    }
}
