package com.mellebex.iso.ts7816;

import java.util.List;

/**
 * BER-TLV constructed file.
 * <br>
 * 
 */
public interface IConstructedTLV extends
  ITLV
{

    /** 
     * Append TLV.
     * @param tlv - TLV to append
     */
    public void append(ITLV tlv);

    /** Delete current constructed  by TAG.
     * @param tag - byte 
     */
    public void delete(byte tag);

    /** 
     * Delete current constructed  by TLV.
     * @param tlv - need to delete 
     */
    public void delete(ITLV tlv);

    /** 
     * Delete current constructed  by TAG.
     * @param baTag - byte[] tag
     */
    public void delete(byte[] baTag);

    /** Find byte[] in current constructed. 
     * @param cTag - byte 
     * @return found TLV
     */
    public List<ITLV> find(byte cTag);

    /** Find byte[] in current constructed. 
     * @param baTag - byte[]  
     * @return found TLV
     */
    public List<ITLV> find(byte[] baTag);
}
