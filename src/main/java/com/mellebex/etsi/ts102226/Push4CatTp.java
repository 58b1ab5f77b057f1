/*
 * Builds the data of a push command for a CAT/TP link and turns it into one APDU. Callers fill the
 * three fields through a constructor or the setters, then call toBytes. toBytes appends the
 * destination, then the buffer size and channel data when they are set, into a constructed TLV. It
 * wraps that TLV's value field in an APDU with CLA 0x80, INS 0xEC, P1 0x01, P2 0x02.
 */
package com.mellebex.etsi.ts102226;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.etsi.ts102223.BufferSize;
import com.mellebex.etsi.ts102223.ChannelData;
import com.mellebex.etsi.ts102223.ConstrCompreTLV;
import com.mellebex.etsi.ts102223.TransportLevel;

import java.io.Serializable;

/**
 * 4CAT/TP
 */
public class Push4CatTp implements Serializable {

    private static final long serialVersionUID = 1L;

    TransportLevel destination;

    BufferSize maxSduSize;

    ChannelData identificationData;

    public Push4CatTp() {
        // Only the destination gets a default, because toBytes appends it without a null check;
        // maxSduSize and identificationData start null and are left out of the output.
        this.destination = new TransportLevel();
    }

    /**
     * @param destination
     * @param maxSduSize
     * @param identificationData
     */
    public Push4CatTp(TransportLevel destination, BufferSize maxSduSize, ChannelData identificationData) {
        // Only this constructor enforces a non-null destination; setDestination accepts null.
        if (destination == null) throw new RuntimeException("Destination can't be null!");
        this.destination = destination;
        this.maxSduSize = maxSduSize;
        this.identificationData = identificationData;
    }

    /**
     * @return the destination
     */
    public TransportLevel getDestination() {
        return destination;
    }

    /**
     * @return the identificationData
     */
    public ChannelData getIdentificationData() {
        return identificationData;
    }

    /**
     * @return the maxSduSize
     */
    public BufferSize getMaxSduSize() {
        return maxSduSize;
    }

    /**
     * @param destination
     *            the destination to set
     */
    public void setDestination(TransportLevel destination) {
        this.destination = destination;
    }

    /**
     * @param identificationData
     *            the identificationData to set
     */
    public void setIdentificationData(ChannelData identificationData) {
        this.identificationData = identificationData;
    }

    /**
     * @param maxSduSize
     *            the maxSduSize to set
     */
    public void setMaxSduSize(BufferSize maxSduSize) {
        this.maxSduSize = maxSduSize;
    }

    /**
     * 生成字节码
     * 
     * @return
     * @throws GenerateAPDUException
     */
    public byte[] toBytes() throws GenerateAPDUException {
        // Tag 0 and a null value are placeholders, since only the value field of this container
        // (the appended TLVs) is passed on below.
        ConstrCompreTLV ctlv = new ConstrCompreTLV((byte) 0, null);

        // The order of the appends fixes the byte order of the command data: destination, buffer
        // size, channel data.
        ctlv.append(destination);

        // Optional parts that are null are skipped, so no empty TLV is written for them.
        if (maxSduSize != null)
            ctlv.append(maxSduSize);

        if (identificationData != null)
            ctlv.append(identificationData);

        // P2 0x02 is what separates this command from the GPRS/BIP push, which uses the same CLA,
        // INS and P1 with P2 0x01.
        return ApduCommand.generateAPDU((byte) 0x80, (byte) 0xEC, (byte) 0x01, (byte) 0x02, ctlv.getValueField());
    }

}
