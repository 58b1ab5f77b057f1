/*
 * Holds ten string values, all null until set, with no parsing or checks; each getter returns what
 * the matching setter stored. It keeps spi, kic and kid as plain strings, the same three values
 * CommandHeader takes and parses as hex, and unlike AirResponseBean it does not implement
 * Serializable.
 */
package com.mellebex.thirdgpp.ts0348.resp;

public class MoDataInfo
{
	private String tar = null;
	private String cntr = null;
	private String pcntr = null;
	private String spi = null;
	private String kic = null;
	private String kid = null;
	private String ieia = null;
	private String ieidLa = null;
	private String udhl = null;
	private String securityData = null;

	public String getCntr()
	{
		return cntr;
	}

	public String getIeia()
	{
		return ieia;
	}

	public String getIeidLa()
	{
		return ieidLa;
	}

	public String getKic()
	{
		return kic;
	}

	public String getKid()
	{
		return kid;
	}

	public String getPcntr()
	{
		return pcntr;
	}

	public String getSecurityData()
	{
		return securityData;
	}

	public String getSpi()
	{
		return spi;
	}

	public String getTar()
	{
		return tar;
	}

	public String getUdhl()
	{
		return udhl;
	}

	public void setCntr(String cntr)
	{
		this.cntr = cntr;
	}

	public void setIeia(String ieia)
	{
		this.ieia = ieia;
	}

	public void setIeidLa(String ieidLa)
	{
		this.ieidLa = ieidLa;
	}

	public void setKic(String kic)
	{
		this.kic = kic;
	}

	public void setKid(String kid)
	{
		this.kid = kid;
	}

	public void setPcntr(String pcntr)
	{
		this.pcntr = pcntr;
	}

	public void setSecurityData(String securityData)
	{
		this.securityData = securityData;
	}

	public void setSpi(String spi)
	{
		this.spi = spi;
	}

	public void setTar(String tar)
	{
		this.tar = tar;
	}

	public void setUdhl(String udhl)
	{
		this.udhl = udhl;
	}

}
