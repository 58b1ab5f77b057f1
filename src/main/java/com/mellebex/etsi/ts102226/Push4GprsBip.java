/*
 * Builds the data of a push command for a GPRS/BIP link and turns it into one APDU. The bearer
 * description and buffer size are required. The alpha identifier, network access name, transport
 * level and destination address are optional. toBytes appends whichever are set, in a fixed order,
 * into a constructed TLV. It wraps that TLV's value field in an APDU with CLA 0x80, INS 0xEC, P1
 * 0x01, P2 0x01. The fields are set through either constructor or the setters before toBytes runs.
 */
package com.mellebex.etsi.ts102226;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.etsi.ts102223.AlphaIdentifier;
import com.mellebex.etsi.ts102223.BearesDesc4Gprs;
import com.mellebex.etsi.ts102223.BufferSize;
import com.mellebex.etsi.ts102223.ConstrCompreTLV;
import com.mellebex.etsi.ts102223.NetAccessName;
import com.mellebex.etsi.ts102223.OtherAddress;
import com.mellebex.etsi.ts102223.TransportLevel;

import java.io.Serializable;

/**
 * 4GPRS/BIP
 */
public class Push4GprsBip implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Alpha Identifier,可选参数
     */
    AlphaIdentifier alphaIdentifier;

    /**
     * Bearer Description,必选参数
     */
    BearesDesc4Gprs bearerDescription;

    /**
     * Buffer Size,必选参数
     */
    BufferSize bufferSize;

    /**
     * Net Access Name,可选参数
     */
    NetAccessName netAccessName;

    /**
     * Transport Level,可选参数
     */
    TransportLevel transportLevel;

    /**
     * Destination Address,可选参数
     */
    OtherAddress dataDestinationAddress;

    /**
     * The default constructor fills both required parts, an empty bearer description and a buffer
     * size of 1024. toBytes can then run with every optional field left null.
     */
    public Push4GprsBip() {
        this.bearerDescription = new BearesDesc4Gprs();
        this.bufferSize = new BufferSize(1024);
    }

    /**
     * 
     * @param alphaIdentifier
     * @param bearerDescription
     * @param bufferSize
     * @param netAccessName
     * @param transportLevel
     * @param destinationAddress
     */
    public Push4GprsBip(AlphaIdentifier alphaIdentifier, BearesDesc4Gprs bearerDescription, BufferSize bufferSize,
            NetAccessName netAccessName, TransportLevel transportLevel, OtherAddress destinationAddress) {
        // The null check happens only here; the setters can still set either required field to
        // null afterwards.
        if (bearerDescription == null || bufferSize == null) throw new RuntimeException("bearerDescription and bufferSize "
                + "can't be null!");

        this.alphaIdentifier = alphaIdentifier;
        this.bearerDescription = bearerDescription;
        this.bufferSize = bufferSize;
        this.netAccessName = netAccessName;
        this.transportLevel = transportLevel;
        this.dataDestinationAddress = destinationAddress;
    }

    /**
     * @return the alphaIdentifier
     */
    public AlphaIdentifier getAlphaIdentifier() {
        return alphaIdentifier;
    }

    /**
     * @return the bearerDescription
     */
    public BearesDesc4Gprs getBearerDescription() {
        return bearerDescription;
    }

    /**
     * @return the bufferSize
     */
    public BufferSize getBufferSize() {
        return bufferSize;
    }

    /**
     * @return the destinationAddress
     */
    public OtherAddress getDataDestinationAddress() {
        return dataDestinationAddress;
    }

    /**
     * @return the netAccessName
     */
    public NetAccessName getNetAccessName() {
        return netAccessName;
    }

    /**
     * @return the transportLevel
     */
    public TransportLevel getTransportLevel() {
        return transportLevel;
    }

    /**
     * @param alphaIdentifier
     *            the alphaIdentifier to set
     */
    public void setAlphaIdentifier(AlphaIdentifier alphaIdentifier) {
        this.alphaIdentifier = alphaIdentifier;
    }

    /**
     * @param bearerDescription
     *            the bearerDescription to set
     */
    public void setBearerDescription(BearesDesc4Gprs bearerDescription) {
        this.bearerDescription = bearerDescription;
    }

    /**
     * @param bufferSize
     *            the bufferSize to set
     */
    public void setBufferSize(BufferSize bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * @param destinationAddress
     *            the destinationAddress to set
     */
    public void setDataDestinationAddress(OtherAddress destinationAddress) {
        this.dataDestinationAddress = destinationAddress;
    }

    /**
     * @param netAccessName
     *            the netAccessName to set
     */
    public void setNetAccessName(NetAccessName netAccessName) {
        this.netAccessName = netAccessName;
    }

    /**
     * @param transportLevel
     *            the transportLevel to set
     */
    public void setTransportLevel(TransportLevel transportLevel) {
        this.transportLevel = transportLevel;
    }

    /**
     * 生成字节码
     * 
     * @return
     * @throws GenerateAPDUException
     */
    public byte[] toBytes() throws GenerateAPDUException {
        // Tag 0 and a null value are placeholders, since only the container's value field, the
        // appended TLVs, reaches the APDU.
        ConstrCompreTLV ctlv = new ConstrCompreTLV((byte) 0, null);

        // The appends run in a fixed order: alpha identifier, bearer description, buffer size,
        // network access name, transport level, destination address. A null optional part is
        // skipped entirely rather than written as an empty TLV.
        if (alphaIdentifier != null)
            ctlv.append(alphaIdentifier);

        // The required parts are appended with no null check, in contrast to the optional ones
        // around them.
        ctlv.append(bearerDescription);

        ctlv.append(bufferSize);

        if (netAccessName != null)
            ctlv.append(netAccessName);

        if (transportLevel != null)
            ctlv.append(transportLevel);

        if (dataDestinationAddress != null)
            ctlv.append(dataDestinationAddress);

        // P2 0x01 marks the GPRS/BIP variant; the CAT/TP push uses the same header with P2 0x02.
        return ApduCommand.generateAPDU((byte) 0x80, (byte) 0xEC, (byte) 0x01, (byte) 0x01, ctlv.getValueField());
    }
}
