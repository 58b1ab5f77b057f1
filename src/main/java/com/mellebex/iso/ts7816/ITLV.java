package com.mellebex.iso.ts7816;

import java.io.Serializable;

/**
 * TLV object interface.<br>
 * 
 */
public interface ITLV
  extends
  Serializable
{

    /** 
     * Append byte[] after value field.
     * @param baData to append
     */
    public void addBytes(byte[] baData);

    /** 
     * Append byte[] subpart from any byte[] data.
     * @param baData from which to append
     * @param nOffset between baData
     * @param nLen length of appending data
     */
    public void addBytes(byte[] baData,
      int nOffset,
      int nLen);

    /**
     * Get length field. such as 84, '82'||two bytes('0000'~'FFFF'), etc.
     * @return byte[] length field representation answer
     */
    public byte[] getLenField();

    /**
     * Get length of data.
     * @return int length of the value field
     */
    public int getLength();

    /**
     * Get tags.
     * @return byte[] answer to get tags
     */
    public byte[] getTagField();

    /**
     * Get value.
     * @return byte[] answer to get value
     */
    public byte[] getValueField();

    /**
     * Get length of TAG || LEN || VALUE
     * @return int length of this
     */
    public int size();

    /**
     * Convert this to byte[].
     * @return byte[] length of this
     */
    public byte[] toBytes();
}
