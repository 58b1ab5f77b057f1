/*
 * Holds the fields that GpSmsResponsePackage.decoderPkg cuts out of a response, mostly as hex
 * substrings, and does no checking of its own; fields the decoder does not reach stay null or 0.
 */
package com.mellebex.thirdgpp.ts0348.resp;

import java.io.Serializable;

public class AirResponseBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set only for CAT_TP responses.
	 */
	private String rpi = null;

	/**
	 * These three are set only for SMS responses, two hex characters each.
	 */
	private String udhl = null;

	private String ieia = null;

	private String ieidla = null;

	/**
	 * Stored as a count of hex characters, the parsed byte length times 2.
	 */
	private int rpl = 0;

	/**
	 * Also in hex characters; decoderPkg takes rhl - 20 as the MAC length, so a byte of 0x12 gives
	 * 36 and a 16-character MAC.
	 */
	private int rhl = 0;

	private String tar = null;

	private String cntr = null;

	private String pcntr = null;

	/**
	 * Parsed from one hex byte, so 0 to 255, and not doubled like rpl and rhl.
	 */
	private int apduSize = 0;

	private String rsw = null;

	private String wordStatus = null;

	/**
	 * For a ciphered response this excludes the trailing padding bytes counted by pcntr.
	 */
	private String data = null;

	private String mac = null;

	public int getApduSize()
	{
		return apduSize;
	}

	public String getCntr()
	{
		return cntr;
	}

	public String getData()
	{
		return data;
	}

	public String getIeia()
	{
		return ieia;
	}

	public String getIeidla()
	{
		return ieidla;
	}

	public String getMac()
	{
		return mac;
	}

	public String getPcntr()
	{
		return pcntr;
	}

	public int getRhl()
	{
		return rhl;
	}

	public String getRpi()
	{
		return rpi;
	}

	public int getRpl()
	{
		return rpl;
	}

	public String getRsw()
	{
		return rsw;
	}

	public String getTar()
	{
		return tar;
	}

	public String getUdhl()
	{
		return udhl;
	}

	public String getWordStatus()
	{
		return wordStatus;
	}

	public void setApduSize(int apduSize)
	{
		this.apduSize = apduSize;
	}

	public void setCntr(String cntr)
	{
		this.cntr = cntr;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public void setIeia(String ieia)
	{
		this.ieia = ieia;
	}

	public void setIeidla(String ieidla)
	{
		this.ieidla = ieidla;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setPcntr(String pcntr)
	{
		this.pcntr = pcntr;
	}

	public void setRhl(int rhl)
	{
		this.rhl = rhl;
	}

	public void setRpi(String rpi)
	{
		this.rpi = rpi;
	}

	public void setRpl(int rpl)
	{
		this.rpl = rpl;
	}

	public void setRsw(String rsw)
	{
		this.rsw = rsw;
	}

	public void setTar(String tar)
	{
		this.tar = tar;
	}

	public void setUdhl(String udhl)
	{
		this.udhl = udhl;
	}

	public void setWordStatus(String wordStatus)
	{
		this.wordStatus = wordStatus;
	}

}
