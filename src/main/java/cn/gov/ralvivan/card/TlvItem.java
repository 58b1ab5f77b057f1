package cn.gov.ralvivan.card;

/**
 * One TLV read off a card reply, all three parts as the hex text they had there; the value is null
 * for an item of a tag list (DOL), which carries only a tag and a length.
 */
public class TlvItem {
    /**
     * All three are final and set only by the constructor; nulls are stored unchecked and the item
     * never changes afterwards.
     */
    private final String tag;
    private final String length;
    private final String value;

    public TlvItem(String tag, String length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getLength() {
        return length;
    }

    public String getValue() {
        return value;
    }
}
