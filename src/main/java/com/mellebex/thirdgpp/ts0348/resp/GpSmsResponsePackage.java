/*
 * Decodes hex response strings into an AirResponseBean. decoderSMSForPorPkg sends a single string
 * straight to decoderPkg, and joins several strings through decoderRankedSMSPor first. decoderPkg
 * walks the text with a character cursor, deciphers the tail through decryptData when the SPI asks
 * for it, and checks the MAC through checkCC. The data field carries the text between these steps
 * and is replaced both by joining and by deciphering. Failures inside are printed and turned into
 * null.
 */
package com.mellebex.thirdgpp.ts0348.resp;

import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

import java.util.List;

public class GpSmsResponsePackage
{
	public static final int SMS_DOWNWAY = 1;

	public static final int CAT_TP_DOWNWAY = 3;

	private CommandHeader header = null;

	/**
	 * Selects which leading fields decoderPkg reads; a value other than the two constants makes it
	 * read rhl from position 0.
	 */
	private int downway = 0;

	private List<String> responseList = null;

	private String data = null;

	private String kicKey = null;

	private String kidKey = null;

	private String padding = "00";

	public GpSmsResponsePackage(String spi, String kic, String kid,
			List<String> responseList, String kicKey, String kidKey, int downway)
	{
		this.header = new CommandHeader(spi, kic, kid);
		this.downway = downway;
		this.kicKey = kicKey;
		this.kidKey = kidKey;
		this.responseList = responseList;
	}

	/**
	 * Lengths here are in hex characters. secSpi 0 passes without a check. secSpi 2 recomputes the
	 * MAC with DES (KID mode 0) or triple DES (modes 1 and 2) in CBC, and compares the last macLen
	 * characters of the uppercased output exactly. Any other secSpi, or KID mode 3, gives false.
	 */
	private boolean checkCC(String macActual, String data, String padding,
			int macLen)
	{
		try
		{
			byte[] keyData, encData;
			byte[] sv = null;
			String str;
			if (header.getSecSpi() == 0)
			{
				return true;
			}
			else if (header.getSecSpi() == 2)
			{
				switch (header.getKidAlgorithmMode())
				{
				case 0:
					sv = new byte[8];
					encData = CrbUtil
							.hexString2Ba(dataPadding(data, padding));
					keyData = Cryptographic.des(CrbUtil.hexString2Ba(kidKey),
							encData, 1, "CBC", null, sv);
					str = CrbUtil.ba2HexString(keyData).toUpperCase();
					if (str.substring(str.length() - macLen).equals(macActual))
					{
						return true;
					}
					break;
				case 1:
				case 2:
					sv = new byte[8];
					encData = CrbUtil
							.hexString2Ba(dataPadding(data, padding));
					keyData = Cryptographic.tripleDes(
							CrbUtil.hexString2Ba(kidKey), encData, 1, "CBC",
							null, sv);
					str = CrbUtil.ba2HexString(keyData).toUpperCase();
					str = str.substring(str.length() - macLen);
					if (macActual.equals(str))
					{
						return true;
					}
					break;
				default:
					throw new Exception("");
				}
			}
			return false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Pads the string to a multiple of 16 hex characters (8 bytes): 20 characters leave a
	 * remainder of 4, so padding is appended 6 times, giving 32.
	 */
	private String dataPadding(String data, String padding)
	{
		try
		{
			StringBuffer padBuf = new StringBuffer(data);
			int temp = data.length() % 16;
			if (temp != 0)
			{
				for (int j = 0; j < (16 - temp) / 2; j++)
				{
					padBuf.append(padding);
				}
			}
			return padBuf.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * calPost indexes hex characters, two per byte.
	 */
	private AirResponseBean decoderPkg()
	{
		try
		{
			AirResponseBean resp = new AirResponseBean();
			int calPost = 0;
			if (downway == CAT_TP_DOWNWAY)
			{
				resp.setRpi(data.substring(calPost, calPost + 2));
			}

			if (downway == SMS_DOWNWAY)
			{
				resp.setUdhl(data.substring(calPost, calPost + 2));
				calPost = calPost + 2;
				resp.setIeia(data.substring(calPost, calPost + 2));
				calPost = calPost + 2;
				resp.setIeidla(data.substring(calPost, calPost + 2));
				calPost = calPost + 2;
			}
			if (downway == CAT_TP_DOWNWAY)
			{
				// A tag of 81 means one length byte follows and 82 means two; any other byte is
				// the length itself. For example, 81 leaves calPost at 6.
				if (data.substring(calPost + 2, calPost + 4).equals("81"))
				{
					resp.setRpl(Integer.parseInt(data.substring(calPost + 4,
							calPost + 6), 16) * 2);
					calPost = calPost + 6;
				}
				else if (data.substring(calPost + 2, calPost + 4).equals("82"))
				{
					resp.setRpl(Integer.parseInt(data.substring(calPost + 4,
							calPost + 8), 16) * 2);
					calPost = calPost + 8;
				}
				else
				{
					resp.setRpl(Integer.parseInt(
							data.substring(calPost + 2, calPost + 4), 16) * 2);
					calPost = calPost + 4;
				}
			}
			else if (downway == SMS_DOWNWAY)
			{
				// For SMS, the two-byte length after the three one-byte fields leaves calPost at
				// 10.
				resp.setRpl(Integer.parseInt(
						data.substring(calPost, calPost + 4), 16) * 2);
				calPost = calPost + 4;
			}
			resp.setRhl(Integer
					.parseInt(data.substring(calPost, calPost + 2), 16) * 2);
			calPost = calPost + 2;
			resp.setTar(data.substring(calPost, calPost + 6));
			calPost = calPost + 6;
			// Everything from the counter onward is deciphered before it is read, so the remaining
			// fields come from plain text.
			if (header.isEnc())
			{
				String decData = data.substring(calPost);
				decData = decryptData(decData);
				data = data.substring(0, calPost) + decData;
			}
			resp.setCntr(data.substring(calPost, calPost + 10));
			calPost = calPost + 10;
			resp.setPcntr(data.substring(calPost, calPost + 2));
			calPost = calPost + 2;
			resp.setRsw(data.substring(calPost, calPost + 2));
			calPost = calPost + 2;
			if (calPost < data.length())
			{
				if (header.getSecSpi() != 0)
				{
					// rhl 20 covers only tar, cntr, pcntr and rsw (6 + 10 + 2 + 2 characters),
					// leaving no MAC, so decoding ends with null.
					if (resp.getRhl() == 20)
					{
						throw new Exception("");
					}
					int macLen = resp.getRhl() - 20;
					resp.setMac(data.substring(calPost, calPost + macLen));
					String md5Data = null;
					if (downway == CAT_TP_DOWNWAY)
					{
						md5Data = data.substring(0, calPost)
								+ data.substring(calPost + macLen);
					}
					else if (downway == SMS_DOWNWAY)
					{
						// For SMS, the first 6 characters are also left out of the MAC input.
						md5Data = data.substring(6, calPost)
								+ data.substring(calPost + macLen);
					}
					boolean mac = checkCC(resp.getMac(), md5Data, padding,
							macLen);
					if (mac)
					{
						calPost += macLen;
					}
					else
					{
						throw new Exception("");
					}
				}

				resp.setApduSize(Integer.parseInt(data.substring(calPost,
						calPost + 2), 16));
				calPost += 2;

				if (calPost != data.length())
				{
					resp.setWordStatus(data.substring(calPost, calPost + 4));
					calPost += 4;
				}

				if (calPost != data.length())
				{
					if (header.isEnc())
					{
						// Drops the pcntr padding bytes; for example, pcntr 03 cuts the last 6
						// characters.
						resp.setData(data.substring(calPost, data.length()
								- Integer.parseInt(resp.getPcntr(), 16) * 2));
					}
					else
					{
						resp.setData(data.substring(calPost));
					}
				}
			}
			return resp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Puts a message starting 0700 in slot 0, and one starting 0500 in the slot named by its
	 * 1-based sequence byte at characters 10–12, so 02 goes to slot 1. The first slot keeps its
	 * first 2 characters plus everything from character 12, and the others keep only from
	 * character 12. An empty or out-of-range slot throws and yields null.
	 */
	private AirResponseBean decoderRankedSMSPor()
	{
		try
		{
			String[] tmpResponseList = new String[this.responseList.size()];
			for (int i = 0; i < this.responseList.size(); i++)
			{
				String reponse = this.responseList.get(i);
				if (reponse.substring(0, 4).equals("0700"))
				{
					tmpResponseList[0] = reponse;
				}
				else if (reponse.substring(0, 4).equals("0500"))
				{
					String seq = reponse.substring(10, 12);
					tmpResponseList[Integer.parseInt(seq, 16) - 1] = reponse;
				}
			}
			StringBuffer cntData = new StringBuffer("");
			for (int i = 0; i < tmpResponseList.length; i++)
			{
				if (i == 0)
				{
					String cntrData = tmpResponseList[i].substring(0, 2) + tmpResponseList[i].substring(12);
					cntData.append(cntrData);
				}
				else
				{
					String cntrData = tmpResponseList[i].substring(12);
					cntData.append(cntrData);
				}
			}
			data = cntData.toString();
			return decoderPkg();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Accepts KIC algorithms 0 and 1: mode 0 is DES CBC, modes 1 and 2 triple DES CBC, and mode 3
	 * DES ECB. It returns uppercase hex, or null on any failure.
	 */
	private String decryptData(String data)
	{
		try
		{
			String str = null;
			if (header.getKicAlgorithm() == 1
					|| header.getKicAlgorithm() == 0)
			{
				byte[] sv = new byte[8];
				switch (header.getKicAlgorithmMode())
				{
				case 0:
					str = CrbUtil.ba2HexString(Cryptographic.des(CrbUtil
							.hexString2Ba(kicKey),
							CrbUtil.hexString2Ba(data), 2, "CBC", null, sv));
					break;
				case 1:
				case 2:
					str = CrbUtil.ba2HexString(Cryptographic.tripleDes(
							CrbUtil.hexString2Ba(kicKey),
							CrbUtil.hexString2Ba(data), 2, "CBC", null, sv));
					break;
				case 3:
					str = CrbUtil.ba2HexString(Cryptographic.des(CrbUtil
							.hexString2Ba(kicKey),
							CrbUtil.hexString2Ba(data), 2, "ECB", null,
							null));
					break;
				default:
					throw new Exception("");
				}
			}
			else
			{
				throw new Exception("");
			}
			return str != null ? str.toUpperCase() : null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Throws only for a null or empty list; decoding failures still come back as null.
	 */
	public AirResponseBean decoderSMSForPorPkg() throws Exception
	{
		if (this.responseList == null || this.responseList.size() == 0)
		{
			throw new Exception("");
		}
		AirResponseBean resp = null;

		if (this.responseList.size() == 1)
		{
			this.data = this.responseList.get(0);
			resp = decoderPkg();
		}
		else
		{
			resp = decoderRankedSMSPor();
		}
		return resp;
	}

}
