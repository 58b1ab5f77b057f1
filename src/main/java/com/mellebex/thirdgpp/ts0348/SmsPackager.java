/*
 * Builds a secured command packet as bytes and hands it to Packager.packageUD to be split into
 * payloads. constrcutCmdTemp lays out a two-byte length, the header length byte, the header and
 * then the data, and pads the data when ciphering is on. packageCommand, or packageCommandJmj
 * through Jmj.coding, then writes a MAC computed with keyD at offset 16 when the secure type is 2.
 * Only after that does it cipher the bytes from offset 10 onward with keyC, so the MAC covers the
 * plain bytes and is itself ciphered.
 */
package com.mellebex.thirdgpp.ts0348;

import com.mellebex.hsm.Jmj;
import com.mellebex.thirdgpp.ts0340.Packager;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;
import java.util.List;

import org.apache.log4j.Logger;

public class SmsPackager implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(SmsPackager.class);

	public static byte[] constrcutCmdTemp(CommandHeader header, byte[] data,
			int macLen)
	{
		// The header's MAC field starts as macLen zero bytes; packageCommand later overwrites the
		// packet's copy of it at offset 16.
		header.setRc_cc_ds(new byte[macLen]);
		if (header.getCiphering())
		{
			// With a header length of 13 + macLen, the layout getAwareDataForMac assumes, macLen +
			// 6 + data length is the byte count from offset 10 to the end. This padding therefore
			// makes the later NoPadding cipher input a multiple of 8: macLen 8 and 5 data bytes
			// give 19 % 8 = 3, so 5 zero bytes are added and the count becomes 24.
			int pad = (macLen + 6 + data.length) % 8;
			if (pad != 0)
			{
				pad = 8 - pad;
				header.setPcntr((byte) pad);
				data = CrbUtil.padding(data, (pad + data.length), (byte) 0x00);
			}
		}
		byte[] cmd = new byte[1 + header.getChl() + 2 + data.length];
		// Bytes 0 and 1 hold the big-endian count of the bytes after them; shift binds looser than
		// minus, so a 40-byte packet gives 0x00 0x26.
		cmd[0] = (byte) (cmd.length - 2 >>> 8);
		cmd[1] = (byte) ((cmd.length - 2) & 0x00FF);
		cmd[2] = (byte) (header.getChl());
		System.arraycopy(header.toByteArray(), 0, cmd, 3, header.getChl());
		System.arraycopy(data, 0, cmd, (cmd.length - data.length), data.length);
		return cmd;
	}

	/**
	 * Builds the MAC input from the first 16 bytes (the two length bytes, the header length byte
	 * and the first 13 header bytes), then the data after the header. It skips the chl - 13
	 * trailing header bytes that hold the MAC, so chl 21 and len 38 give 16 + (38 - 1 - 21) = 32
	 * bytes.
	 */
	public static byte[] getAwareDataForMac(byte[] data, int position)
	{
		int len = ((data[position] & 0xFF) << 8) + (data[position + 1] & 0xFF);
		int chl = (data[position + 2] & 0xFF);
		byte[] tmp = new byte[(len + 2) - (chl - 13)];
		System.arraycopy(data, position, tmp, 0, 16);
		System.arraycopy(data, position + chl + 3, tmp, 16, (len - 1) - chl);
		return tmp;
	}

	public static byte[] packageCommand(CommandHeader header, byte[] keyC,
			byte[] keyD, byte[] data, int macLen)
	{
		byte[] tmp = null;
		if (log.isDebugEnabled())
		{
			log.debug("packageCommand parameters:");
			log.debug(StringFormat.append("header: ", header.toString()));
			log.debug(StringFormat.append("keyC: ", "******"));
			log.debug(StringFormat.append("keyD: ", "******"));
			log.debug(StringFormat.append("data: ", data));
			log.debug(StringFormat.append("macLen: ", macLen));
		}

		tmp = constrcutCmdTemp(header, data, macLen);

		switch (header.getSecureType())
		{
		case 2:
			byte[] macData = CrbUtil.padding(getAwareDataForMac(tmp, 0),
					(byte) 0x00, (byte) 0x00, false);
			if (log.isDebugEnabled())
			{
				log.debug("\u586b\u5145\u540e\u654f\u611f\u6570\u636e:"
						+ CrbUtil.ba2HexString(macData));
			}
			// KID mode 0 uses DES and modes 1 and 2 use triple DES, both in CBC, and the last
			// macLen bytes of the output become the MAC; any other algorithm or mode leaves the
			// zeroed field in place.
			if (header.getKidAlgorithm() == 1)
			{
				if (header.getKidMode() == 0)
				{
					byte[] sv = new byte[8];
					byte[] enc = Cryptographic.des(keyD, macData, 1, "CBC",
							null, sv);
					if (log.isDebugEnabled())
					{
						log.debug("MAC:"
								+ CrbUtil.ba2HexString(enc, enc.length - macLen,
										macLen));
					}
					System.arraycopy(enc, enc.length - macLen, header
							.getRc_cc_ds(), 0, macLen);
					// Offset 16 is the 3 length bytes plus the first 13 header bytes, the same gap
					// getAwareDataForMac keeps before skipping the MAC field.
					System.arraycopy(header.getRc_cc_ds(), 0, tmp, 6 + 2 + 8,
							macLen);

				} else if (header.getKidMode() == 1
						|| header.getKidMode() == 2)
				{
					byte[] sv = new byte[8];
					byte[] enc = Cryptographic.tripleDes(keyD, macData, 1,
							"CBC", null, sv);
					if (log.isDebugEnabled())
					{
						log.debug("MAC:"
								+ CrbUtil.ba2HexString(enc, enc.length - macLen,
										macLen));
					}
					System.arraycopy(enc, enc.length - macLen, header
							.getRc_cc_ds(), 0, macLen);
					System.arraycopy(header.getRc_cc_ds(), 0, tmp, 6 + 2 + 8,
							macLen);
				}
			}
			break;
		default:
			break;
		}

		if (header.getCiphering())
		{
			// everything after the first 10 bytes is ciphered in place
			byte[] dec = new byte[tmp.length - (6 + 4)];
			System.arraycopy(tmp, (6 + 4), dec, 0, dec.length);
			// Only KIC algorithm 1 ciphers: mode 0 is DES CBC, mode 3 DES ECB and any other mode
			// triple DES CBC, all with NoPadding, which relies on the alignment done in
			// constrcutCmdTemp.
			if (header.getKicAlgorithm() == 1)
			{
				if (header.getKicMode() == 0)
				{
					byte[] sv = new byte[8];
					dec = Cryptographic.des(keyC, dec, 1, "CBC", "NoPadding",
							sv);
					System.arraycopy(dec, 0, tmp, (6 + 4), dec.length);
				} else if (header.getKicMode() == 3)
				{
					dec = Cryptographic.des(keyC, dec, 1, "ECB", "NoPadding",
							null);
					System.arraycopy(dec, 0, tmp, (6 + 4), dec.length);
				} else
				{
					byte[] sv = new byte[8];
					dec = Cryptographic.tripleDes(keyC, dec, 1, "CBC",
							"NoPadding", sv);
					System.arraycopy(dec, 0, tmp, (6 + 4), dec.length);
				}
			}
		}
		return tmp;
	}

	/**
	 * Follows the same flow as packageCommand, but each cipher step calls Jmj.coding with
	 * zpkLmkIndex and hex key and data, reading element 1 of the result as hex output. The third
	 * flag is true where packageCommand would use single DES, and the fourth is true only for KIC
	 * mode 3 (ECB). Parameters are not logged here.
	 */
	public static byte[] packageCommandJmj(CommandHeader header, byte[] keyC,
			byte[] keyD, byte[] data, int macLen, int zpkLmkIndex)
	{
		byte[] tmp = null;
		tmp = constrcutCmdTemp(header, data, macLen);

		switch (header.getSecureType())
		{
		case 2:
			byte[] macData = CrbUtil.padding(getAwareDataForMac(tmp, 0),
					(byte) 0x00, (byte) 0x00, false);
			if (log.isDebugEnabled())
			{
				log.debug("\u586b\u5145\u540e\u654f\u611f\u6570\u636e:"
						+ CrbUtil.ba2HexString(macData));
			}
			if (header.getKidAlgorithm() == 1)
			{
				if (header.getKidMode() == 0)
				{
					String tmpBuffer = Jmj.coding(zpkLmkIndex, true,
							true, false, CrbUtil.ba2HexString(keyD), CrbUtil
									.ba2HexString(macData))[1];
					byte[] enc = CrbUtil.hexString2Ba(tmpBuffer);
					if (log.isDebugEnabled())
					{
						log.debug("MAC:"
								+ CrbUtil.ba2HexString(enc, enc.length - macLen,
										macLen));
					}
					System.arraycopy(enc, enc.length - macLen, header
							.getRc_cc_ds(), 0, macLen);
					System.arraycopy(header.getRc_cc_ds(), 0, tmp, 6 + 2 + 8,
							macLen);
				} else if (header.getKidMode() == 1
						|| header.getKidMode() == 2)
				{
					String tmpBuffer = Jmj.coding(zpkLmkIndex, true,
							false, false, CrbUtil.ba2HexString(keyD), CrbUtil
									.ba2HexString(macData))[1];
					byte[] enc = CrbUtil.hexString2Ba(tmpBuffer);
					if (log.isDebugEnabled())
					{
						log.debug("MAC:"
								+ CrbUtil.ba2HexString(enc, enc.length - macLen,
										macLen));
					}
					System.arraycopy(enc, enc.length - macLen, header
							.getRc_cc_ds(), 0, macLen);
					System.arraycopy(header.getRc_cc_ds(), 0, tmp, 6 + 2 + 8,
							macLen);
				}
			}
			break;
		default:
			break;
		}

		if (header.getCiphering())
		{
			// everything after the first 10 bytes is ciphered in place
			byte[] dec = new byte[tmp.length - (6 + 4)];
			System.arraycopy(tmp, (6 + 4), dec, 0, dec.length);
			if (header.getKicAlgorithm() == 1)
			{
				if (header.getKicMode() == 0)
				{
					String tmpBuffer = Jmj.coding(zpkLmkIndex, true,
							true, false, CrbUtil.ba2HexString(keyC), CrbUtil
									.ba2HexString(dec))[1];
					dec = CrbUtil.hexString2Ba(tmpBuffer);
					System.arraycopy(dec, 0, tmp, (6 + 4), dec.length);
				} else if (header.getKicMode() == 3)
				{
					String tmpBuffer = Jmj.coding(zpkLmkIndex, true,
							true, true, CrbUtil.ba2HexString(keyC), CrbUtil
									.ba2HexString(dec))[1];
					dec = CrbUtil.hexString2Ba(tmpBuffer);
					System.arraycopy(dec, 0, tmp, (6 + 4), dec.length);
				} else
				{
					String tmpBuffer = Jmj.coding(zpkLmkIndex, true,
							false, false, CrbUtil.ba2HexString(keyC), CrbUtil
									.ba2HexString(dec))[1];
					dec = CrbUtil.hexString2Ba(tmpBuffer);
					System.arraycopy(dec, 0, tmp, (6 + 4), dec.length);
				}
			}
		}
		return tmp;
	}

	/**
	 * Prefixes the packageCommand result with the bytes parsed from hex "7000" and passes the
	 * option byte on to Packager.packageUD.
	 */
	public static List<byte[]> packageUD(CommandHeader header, byte[] keyC,
			byte[] keyD, byte[] data, int macLen, byte option)
	{
		byte[] pkg = packageCommand(header, keyC, keyD, data, macLen);
		List<byte[]> list = Packager
				.packageUD(CrbUtil.hexString2Ba("7000"), pkg, option, false);
		return list;
	}

	public static List<byte[]> packageUDJmj(CommandHeader header, byte[] keyC,
			byte[] keyD, byte[] data, int macLen, byte option, int zpkLmkIndex)
	{
		byte[] pkg = packageCommandJmj(header, keyC, keyD, data, macLen,
				zpkLmkIndex);
		List<byte[]> list = Packager
				.packageUD(CrbUtil.hexString2Ba("7000"), pkg, option, false);
		return list;
	}
}
