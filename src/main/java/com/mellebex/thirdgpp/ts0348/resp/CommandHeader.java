/*
 * Parses the hex strings spi, kic and kid again on each call into bit fields. The low two bits of
 * kic or kid give the algorithm and bits 2–3 the mode, so kic "15" (0x15) gives algorithm 1, mode
 * 1. spi is read as two bytes, characters 0–2 and 2–4.
 */
package com.mellebex.thirdgpp.ts0348.resp;

public class CommandHeader
{
	private String spi = null;

	private String kic = null;

	private String kid = null;

	public CommandHeader(String spi, String kic, String kid)
	{
		this.spi = spi;
		this.kic = kic;
		this.kid = kid;
	}

	public int getKicAlgorithm()
	{
		return (Integer.parseInt(kic, 16) & 0x03);
	}

	public int getKicAlgorithmMode()
	{
		return (Integer.parseInt(kic, 16) >>> 2) & 0x03;
	}

	public int getKidAlgorithm()
	{
		return (Integer.parseInt(kid, 16) & 0x03);
	}

	public int getKidAlgorithmMode()
	{
		return (Integer.parseInt(kid, 16) >>> 2) & 0x03;
	}

	public int getSecSpi()
	{
		return (Integer.parseInt(spi.substring(2, 4), 16) >>> 2) & 0x03;
	}

	public int getSpiFirstCC()
	{
		return Integer.parseInt(spi.substring(0, 2), 16) & 0x03;
	}

	public boolean isEnc()
	{
		return (Integer.parseInt(spi.substring(2, 4), 16) & 0x10) == 0x10;
	}

	public boolean isSpiFirstENC()
	{
		return ((Integer.parseInt(spi.substring(0, 2), 16) >>> 2) & 0x1) == 0x1;
	}

}
