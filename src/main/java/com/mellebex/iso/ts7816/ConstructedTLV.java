/*
 * Holds a BER-TLV whose value field is itself a run of complete BER-TLVs, and edits that run as a
 * list of children. ba2berlist splits a value into BERTLV objects and berlist2ba joins them back;
 * the delete methods go value to list to value. checkValid parses the value, so the public
 * constructors reject a value that does not split cleanly.
 */
package com.mellebex.iso.ts7816;

import com.mellebex.util.CrbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BER-TLV constructed
 * <br>
 * 
 */
public class ConstructedTLV extends
  BERTLV
  implements IConstructedTLV
{
    private static final long serialVersionUID = 1L;

    protected ConstructedTLV()
    {
	super();
    }

    public ConstructedTLV(byte[] baData)
    {
	this(baData, 0);
    }

    public ConstructedTLV(String sTagValue)
    {
	this(CrbUtil.hexString2Ba(sTagValue));
    }

    public ConstructedTLV(String sTag, String sValue)
    {
	this(CrbUtil.hexString2Ba(sTag), CrbUtil.hexString2Ba(sValue));
    }

    public ConstructedTLV(byte[] baData,
      int nOffset)
    {
	super(baData, nOffset);

    }

    public ConstructedTLV(byte[] baTag,
      byte[] baValue)
    {
	super(baTag, baValue);
    }

    /**
     * Convert byte[] to ITLV list.
     * @param baData to convert
     * @return ITLV list result
     */
    public static List<ITLV> ba2berlist(byte[] baData)
    {
	// Each pass reads one element at nCount and moves past it by its size(); an empty array gives
	// an empty list, and bytes that don't form a full element make parsing throw.
	int nCount = 0;
	List<ITLV> list = new ArrayList<ITLV>();
	while (nCount < baData.length)
	{
	    BERTLV berTlv = new BERTLV(baData, nCount);
	    list.add(berTlv);
	    nCount += berTlv.size();
	}
	return list;
    }

    /**
     * Convert ITLV list to byte[].
     * @param list	ITLV list to convert
     * @return byte[] done
     */
    public static byte[] berlist2ba(List<ITLV> list)
    {
	// Sizes are summed first so out is allocated once, then encodings are copied in list order;
	// each element is cast to BERTLV, so the list must hold BERTLV objects.
	int nBerTlvLen = 0;
	for (ITLV ittlv : list)
	{
	    BERTLV nBERTlv = (BERTLV) ittlv;
	    nBerTlvLen += nBERTlv.size();
	}
	byte[] out = new byte[nBerTlvLen];

	int count = 0;
	for (ITLV ittlv : list)
	{
	    byte[] temp = ittlv.toBytes();
	    System.arraycopy(temp, 0, out, count, temp.length);
	    count += temp.length;
	}
	return out;
    }

    @Override
    public void addBytes(byte[] baData)
    {
	// All of baData is parsed before v changes, so input that is not a run of complete BER-TLVs
	// throws and leaves v as it was; the raw bytes are then appended.
	List<ITLV> list = ba2berlist(baData);
	for (int nCount = 0; nCount < list.size(); ++nCount)
	{
	    ITLV ittlv = list.get(nCount);
	    byte[] temp = ittlv.toBytes();
	    BERTLV.verifyFormat(temp, 0, temp.length);
	}
	super.addBytes(baData);
    }

    /** @see com.mellebex.iso.ts7816.IConstructedTLV#append(com.mellebex.iso.ts7816.ITLV) */
    @Override
    public void append(ITLV ittlv)
    {
	// The full encoding of ittlv, tag and length included, becomes one new child at the end of the
	// value.
	byte[] value = ittlv.toBytes();
	BERTLV.verifyFormat(value, 0, value.length);
	super.addBytes(value);
    }

    @Override
    protected void checkValid()
    {
	super.checkValid();
	// Parsed only so malformed values throw; the list is discarded.
	ba2berlist(v);
    }

    /** @see com.mellebex.iso.ts7816.IConstructedTLV#delete(byte) */
    @Override
    public void delete(byte cTag)
    {
	this.delete(new byte[] { cTag });
    }

    /** @see com.mellebex.iso.ts7816.IConstructedTLV#delete(com.mellebex.iso.ts7816.ITLV) */
    @Override
    public void delete(ITLV ittlv)
    {
	// Children match on their whole hex encoding and every match is removed; the index advances
	// only when nothing was removed, so adjacent duplicates are not skipped.
	List<ITLV> list = ba2berlist(v);
	for (int nCount = 0; nCount < list.size();)
	{
	    String sItTlv = ittlv.toString();
	    ITLV tlv = list.get(nCount);
	    String sBerTlv = tlv.toString();
	    if (sItTlv.equals(sBerTlv))
		list.remove(nCount);
	    else
		++nCount;
	}
	v = berlist2ba(list);
    }

    /** @see com.mellebex.iso.ts7816.IConstructedTLV#delete(byte[]) */
    @Override
    public void delete(byte[] baTag)
    {
	// A child matches when its tag field equals baTag byte for byte; only direct children are
	// checked, not nested tags.
	List<ITLV> list = ConstructedTLV.ba2berlist(v);
	for (int nCount = 0; nCount < list.size();)
	{
	    String sTag = CrbUtil.ba2HexString(baTag);
	    ITLV tlv = list.get(nCount);
	    String sBerTlv = CrbUtil.ba2HexString(tlv.getTagField());
	    if (sTag.equals(sBerTlv))
		list.remove(nCount);
	    else
		++nCount;
	}
	v = ConstructedTLV.berlist2ba(list);
    }

    /** @see com.mellebex.iso.ts7816.IConstructedTLV#find(byte) */
    @Override
    public List<ITLV> find(byte cTag)
    {
	return find(new byte[] { cTag });
    }

    /**
     * Find ITLV list by byte[] tag field in value.
     * @param baTag to find in value
     * @return ITLV after find
     */
    @Override
    public List<ITLV> find(byte[] baTag)
    {
	// A null tag returns every child. The returned objects are fresh parses of v, so changing them
	// does not change this TLV.
	List<ITLV> out;
	if (baTag == null)
	    out = ba2berlist(v);

	else
	{
	    List<ITLV> list = ba2berlist(v);
	    out = new ArrayList<ITLV>();
	    String sTag = CrbUtil.ba2HexString(baTag);
	    for (ITLV tlv : list)
	    {
		byte[] tagField = tlv.getTagField();
		String sTagField = CrbUtil.ba2HexString(tagField);
		if (sTag.equals(sTagField))
		    out.add(tlv);
	    }
	}
	return out;
    }
}
