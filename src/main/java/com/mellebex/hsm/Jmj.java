/*
 * Builds hex-encoded command messages for a remote device, sends each one as raw bytes through
 * send, and parses the hex reply into a String array. The first element of that array is the
 * status character decoded from the first reply byte, which is "A" on success. init must run first
 * because send reads the static host and port it sets. Private helpers turn ints and strings into
 * fixed-width uppercase hex fields, and turn reply bytes back into hex. Most public methods return
 * null when send returns null or an exception is caught and logged.
 */
package com.mellebex.hsm;

import com.mellebex.util.CrbUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

public class Jmj {
	/**
	 * Static target shared by every call. Before init runs, HSM_IP is null and HSM_PORT is 0.
	 */
	private static String HSM_IP;
	private static int HSM_PORT;
	private static final Logger LOG = Logger.getLogger(Jmj.class);
	

	/**
	 * Writes b[BN..EN) as two uppercase hex digits per byte, so bytes 0x0A, 0xFF give "0AFF". An
	 * exception is swallowed and the digits built so far are returned.
	 */
	private static String ByteToHex(byte[] b, int BN, int EN) {
		String result = "";
		try {
			
			int i = BN;
			while (i < EN) {
				// Masking with 0xFF makes a negative byte give "ff" instead of a sign-extended
				// "ffffffff".
				String x = Integer.toHexString(b[i] & 0xFF);
				if (x.length() < 2) {
					x = "0" + x;
				}
				result += x;
				i++;

			}

		} catch (Exception e) {
		}
		return result.toUpperCase();
	}

	/**
	 * Reads the string as pairs of hex digits, so an odd trailing digit is ignored. A null input
	 * returns null, because the exception is caught before b is assigned. A bad pair leaves that
	 * byte and every later byte at 0.
	 */
	private static byte[] HexToByte(String hex) {
		byte[] b = null; 
		try {
			b=new byte[hex.length() / 2];
			int i = 0;
			while (i < b.length) {
				byte a = (byte)Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
				b[i] = a;
				i++;
			}
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * Forces the value to exactly NN bytes (2*NN digits) by right-padding with '0' or cutting the
	 * tail. ("ABC",2) gives "ABC0", ("123456",2) gives "1234", and (null,8) gives 16 zeros.
	 */
	private static String HexToHex(String hex, int NN) {
		
		String result = "";
		try
		{
		result=hex;
		if(result==null)
			result="";
		while (result.length() < NN * 2) {
			result += "0";
		}
		if (result.length() > NN * 2) {
			result = result.substring(0, NN * 2);
		}
		}catch(Exception e){}
		return result.toUpperCase();
	}

	/**
	 * Decodes the hex and keeps the bytes before the first zero byte, in the platform charset.
	 * "41" gives "A", which is how the reply status is read.
	 */
	private static String HexToStr(String hex) {
		String result = "";
		try {
			byte[] b =HexToByte(hex);
			int count = 0;
			for (; count < b.length; count++) {
				if (b[count] == 0) {
					break;
				}
			}	
			 result = new String(b, 0, count);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Writes iaa big-endian in exactly NN bytes: it left-pads with zeros, or keeps the low-order
	 * digits when the value is too long. (100,2) gives "0064", (0x1234,1) gives "34", and (-1,1)
	 * gives "FF".
	 */
	private static String IntToHex(int iaa, int NN) {
		String result = "";
		int i = 2 * NN;
		try {
			result = Integer.toHexString(iaa);

			if (result.length() < i) {
				while (result.length() < i) {
					result = "0" + result;
				}
			} else if (result.length() > i) {
				result = result.substring(result.length() - i);
			}
		} catch (Exception e) {
		}
		return result.toUpperCase();
	}

	/*
	 * @param:密钥索引(iKeyNo),加密标志(IsEncode),IsTrip与IsSing决定密钥类型(0~3),密钥数据(szEncKey)
	 * @return:String[]
	 * index0:调用成功(A),失败(E)
	 * index1:输出:成功返回处理结果,失败返回错误码.
	 */

	public static String[] coding(int iKeyNo, boolean IsEncode, boolean IsTrip,
			boolean IsSing, String szEncKey) {
		String hsmMsg = "";
		String[] result = null;
		try {
			// IsTrip with IsSing gives 2, IsTrip alone gives 3, IsSing alone gives 0, and neither
			// gives 1.
			int keyType = 2;
			if (IsTrip) {
				if (!IsSing) {
					keyType = 3;
				}
			} else {
				keyType = IsSing ? 0 : 1;
			}
			// Layout is "72", a 2-byte key index, 8 zero bytes, a 1-byte flag, a 1-byte key type,
			// a 2-byte data length, then the data. The length uses length/2, so an odd final digit
			// is dropped.
			hsmMsg = "72" + IntToHex(iKeyNo, 2) + HexToHex(null, 8)
					+ IntToHex(IsEncode ? 1 : 0, 1) + IntToHex(keyType, 1)
					+ IntToHex(szEncKey.length() / 2, 2)
					+ HexToHex(szEncKey, szEncKey.length() / 2);
			String str = send(hsmMsg);

			if (str != null) {

				// A success reply is a status byte, a 2-byte length N, then N result bytes. For
				// example, length 0008 returns the 16 digits that start at offset 6. Any other
				// status returns the following byte as the error code.
				String status = HexToStr(str.substring(0, 2));
				if (status.equals("A")) {
					result = new String[] {
							status,
							str.substring(
									6,
									(6 + Integer.parseInt(str.substring(2,
											6), 16) * 2)) };
				} else {
					result = new String[] { status, str.substring(2, 4) };
				}
			}
		} catch (Exception e) {
			LOG.error("coding().", e);
		}
		return result;
	}

	/*
	 * @param:
	 * 密钥索引(iKeyNo),加密标志(IsEncode),IsTrip与IsSing决定密钥类型(0~3),16字节密钥数据(szEncKey),待处理数据(szKeyVal)
	 * @return: String[]
	 * index0:调用成功(A),失败(E)
	 * index1:输出:成功返回处理结果,失败返回错误码.
	 */
	public static String[] coding(int iKeyNo, boolean IsEncode, boolean IsTrip,
			boolean IsSing, String szEncKey, String szKeyVal) {
		String hsmMsg = "";
		String[] result = null;
		try {
			int keyType = 2;
			if (IsTrip) {
				if (!IsSing) {
					keyType = 3;
				}
			} else {
				keyType = IsSing ? 0 : 1;
			}
			// Same layout as the five-argument form, but with "71" and with szEncKey padded or cut
			// to a 16-byte field after the key index.
			hsmMsg = "71" + IntToHex(iKeyNo, 2) + HexToHex(szEncKey, 16)
					+ HexToHex(null, 8) + IntToHex(IsEncode ? 1 : 0, 1)
					+ IntToHex(keyType, 1) + IntToHex(szKeyVal.length() / 2, 2)
					+ HexToHex(szKeyVal, szKeyVal.length() / 2);

			String str = send(hsmMsg);
			if (str != null) {
				String status = HexToStr(str.substring(0, 2));
				if (status.equals("A")) {
					result = new String[] {
							status,
							str.substring(
									6,
									(6 + Integer.parseInt(str.substring(2,
											6), 16) * 2)) };

				} else {
					result = new String[] { status, str.substring(2, 4) };
				}
			}
		} catch (Exception e) {
			LOG.error("coding().", e);
		}
		return result;
	}

	/*
	 * @param:加密标志(IsEncode,true 使用D112,false 使用D114),IsDisp为真时密钥截为8字节,
	 * IsTrip选择模式高位(0x1x/0x2x),IsSing为真时先用encodeKey处理密钥,
	 * 密钥 (szKeyVal) 待处理数据(szDataHex)
	 * @return: String[]
	 * index0:调用成功(A),失败(E)
	 * index1:输出:成功返回处理结果,失败返回错误码.
	 */
	public static String[] coding(boolean IsEncode, boolean IsDisp,
			boolean IsTrip, boolean IsSing, String szKeyVal, String szDataHex) {

		String hsmMsg = "";
		int mode = 0;
		String szKey = "";
		int keyLen = 0;
		String[] result = null;
		try {
			// Only decryption pads the data with '0' to whole 8-byte blocks. Encryption sends the
			// data unchanged.
			if (!IsEncode) {
				while (szDataHex.length() % 16 != 0) {
					szDataHex += "0";
				}

			}
			String[] encoded;
			// When IsSing is set, the key becomes the encodeKey output if that call returns "A".
			// If it does not, the plain szKeyVal is used.
			if (IsSing && (encoded = encodeKey(szKeyVal)) != null
					&& "A".equals(encoded[0])) {
				szKey = encoded[1];
			} else {
				szKey = szKeyVal;
			}

			while (szKey.length() % 16 != 0) {
				szKey += "0";
			}

			keyLen = szKey.length() / 2;
			// The high digit of mode comes from IsTrip (0x1x or 0x2x). The low digit is 1, 2 or 3
			// for an 8-, 16- or 24-byte key. Without IsDisp, an 8-byte key is doubled to 16 bytes.
			// With IsDisp, a 16- or 24-byte key is cut to its first 8 bytes. Any other key length
			// leaves mode 0, so nothing is sent and null is returned.
			switch (keyLen) {
			case 8:

				if (IsDisp) {
					mode = IsTrip ? 0x11 : 0x21;
				} else {
					keyLen *= 2;
					szKey += szKey;
					mode = IsTrip ? 0x12 : 0x22;
				}
				break;
			case 16:
				if (IsDisp) {
					szKey = szKey.substring(0, 16);
					keyLen = 8;
					mode = IsTrip ? 0x11 : 0x21;
				} else {
					mode = IsTrip ? 0x12 : 0x22;
				}
				break;
			case 24:
				if (IsDisp) {
					szKey = szKey.substring(0, 16);
					keyLen = 8;
					mode = IsTrip ? 0x11 : 0x21;
				} else {
					mode = IsTrip ? 0x13 : 0x23;
				}
				break;
			}
			if (mode != 0) {
				// Layout is the command, a 1-byte mode, the key, a 2-byte data length, then the
				// data. For example, a 32-digit key with IsTrip set and IsDisp clear gives mode
				// "12" and a 16-byte key field.
				hsmMsg = (IsEncode ? "D112" : "D114") + IntToHex(mode, 1)
						+ HexToHex(szKey, keyLen) + IntToHex(szDataHex.length() / 2,
								2) + HexToHex(szDataHex, szDataHex.length() / 2);

				String str = send(hsmMsg);

				if (str != null) {
					String status = HexToStr(str.substring(0, 2));
					if (status.equals("A")) {
						result = new String[] {
								status,
								str.substring(6, (6 +Integer.parseInt(str.substring(2,
												6), 16) * 2)) };
					} else {
						result = new String[] { status, str.substring(2, 4) };
					}
				}
			}
		} catch (Exception e) {
			LOG.error("coding().", e);
		}
		return result;
	}

	/*
	 * @param: 明文密钥(szKeyVal)
	 * @return: String[] index0:调用成功(A),失败(E)
	 * index1:输出 返回密钥密文  ,index2 输出 密钥校验值
	 */
	public static String[] encodeKey(String szKeyVal) {
		String hsmMsg = "";
		String[] result = null;
		try {
			while (szKeyVal.length() % 16 != 0) {
				szKeyVal += "0";
			}
			// Layout is "D108", a 1-byte key length, the constant 19 as one byte ("13"), then the
			// key padded to whole 8-byte blocks.
			hsmMsg = "D108" + IntToHex(szKeyVal.length() / 2, 1) + IntToHex(19,1)
					+ HexToHex(szKeyVal, szKeyVal.length() / 2);
			String str = send(hsmMsg);
			if (str != null) {
				String status = HexToStr(str.substring(0, 2));
				if (status.equals("A")) {
					// A success reply is a status byte, a 1-byte length L, L bytes of key
					// ciphertext, then 8 more bytes. For L = 0x10, the ciphertext is digits 4–36
					// and the last element is digits 36–52.
					int ll = Integer.parseInt(str.substring(2, 4), 16) * 2;
					result = new String[] { status, str.substring(4, (4 + ll)),
							str.substring(4 + ll, 4 + ll + 16) };
				} else {
					result = new String[] { status, str.substring(2, 4) };
				}
			}
		} catch (Exception e) {
			LOG.error("encodeKey().", e);
		}
		return result;
	}

	/*
	 * @param:密钥索引(iKeyNo),8字节数据(szKeyVal),填充方式(iFillMode),加密数据(szDataIn)
	 * @return: String[] index0:调用成功(A),失败(E) index1:输出,成功返回加密结果,失败返回错误码
	 * index2:响应中的8字节数据
	 */
	public static String[] encodeRsa(int iKeyNo, String szKeyVal,
			int iFillMode, String szDataIn, String szKeyVal_CRC32) {
		String hsmMsg = "";
		String[] result = null;
		try {
			// A null input becomes empty, which sends a data length of 0000.
			if(szDataIn==null)
				szDataIn="";
			// Layout is "C018", 8 zero bytes, a 2-byte index, szKeyVal forced to 8 bytes, a 1-byte
			// fill mode, a 2-byte length, then the data.
			hsmMsg = "C018" + HexToHex(null, 8) + IntToHex(iKeyNo, 2)
					+ HexToHex(szKeyVal, 8) + IntToHex(iFillMode, 1)
					+ IntToHex(szDataIn.length() / 2, 2)
					+ HexToHex(szDataIn, szDataIn.length() / 2);
			String str = send(hsmMsg);
			if (str != null) {
				String status = HexToStr(str.substring(0, 2));
				if (status.equals("A")) {
					// In both outcomes, the 8 bytes after the status are returned last. On
					// success, a 2-byte length follows them and then the data from offset 22. On
					// failure, the error code sits at offsets 18–20 and not at 2–4.
					String ms = str.substring(2, 18);
					result = new String[] {
							status,
							str.substring(
									22,
									(Integer.parseInt(str.substring(18, 22), 16) * 2+22)), ms };
				} else {
					String ms = str.substring(2, 18);
					result = new String[] { status, str.substring(18, 20),
							ms };
				}
			}
		} catch (Exception e) {
			LOG.error("encodeRsa().", e);
		}
		return result;
	}

	
	 
	 /**
	  * 数据的加密、解密与密钥的分散算法
	  * @param index 密钥索引
	  * @param encryFlag true 时发送标志 00 与块数 FF,否则发送 01 与数据块数
	  * @param keyLen 分散密钥长度  (16、32、48)
	  * @param srcData 待加密(分散)的数据。 
	  * @return String[]  
	  * 		  [0] = A/E   
	  * 	   A : 成功、E 失败
	  * 	  [1] = 加密后的数据或分散后的密钥
	  * 	  参数错误或异常时返回 null
	  */
	public static String[] encryDataOrdisperseKey(int index, boolean encryFlag, int keyLen, String srcData)
	{
		String szResult[] = new String[2];
	 
		try
		{
			// Validation errors are thrown into the catch below, so a bad keyLen, or srcData that
			// is null or not whole 8-byte blocks, makes the method return null.
			if(keyLen != 16 && keyLen != 32 && keyLen != 48)
			{
				throw new IllegalArgumentException("keyLength值错误.");
			}
			if(srcData == null || (srcData.length() % 16) != 0)
			{
				throw new IllegalArgumentException("data长度错误.");
			}
			
			// The data is whole 8-byte blocks; the block count uses length/16 and the length byte
			// is the data byte count.
			String retData = send("A01D"+CrbUtil.long2HexString(index, 2) + (encryFlag ? "00" : "01")+
					(encryFlag ? "FF" : CrbUtil.long2HexString(srcData.length() / 16, 1)) + CrbUtil.long2HexString(keyLen, 1) +
					CrbUtil.long2HexString(srcData.length() >> 1, 1) +srcData);
			
			// Success means the first reply byte is 0x41 ('A'). Everything after that byte is
			// returned without further parsing.
			if(retData != null && retData.startsWith("41"))
			{
				szResult[0] = "A";
				szResult[1] = retData.substring(2);
			}
			else
			{
				szResult[0] = "E";
			}
		}
		catch(Exception e)
		{
			// Exceptions return null. A missing reply or a non-"A" reply returns {"E", null}
			// instead.
			szResult[0] = "E";
			LOG.error("encryDataOrdisperseKey().", e);
			szResult = null;			
		}
		
		return  szResult;
	}

	
	public static void init(String ip, int port) {
		HSM_IP = ip;
		HSM_PORT = port;
	}

	 

	/**
	 * Calls the five-argument coding against a local endpoint and prints both elements of each
	 * result. Any exception, including one thrown on a null result, is silently dropped.
	 */
	public static void main(String[] args) {
		try{ 
			Jmj.init("127.0.0.1",6666);
			
			String str[]=Jmj.coding(100, false, false, true, "3C2EE6F0D9CF3B8722837BC44A1C4F58");
			
			System.out.println("密文密钥: "+str[0]+"\n\r"+str[1]);
			
			str=Jmj.coding(100, false, false, true, "1065633E008F351910BA64712F901329");
			
			System.out.println("密文密钥: "+str[0]+"\n\r"+str[1]);
			
			str=Jmj.coding(100, false, false, true, "4DFBA8039B2AE4A7FD21A84BA1A41CCB");
			
			System.out.println("密文密钥: "+str[0]+"\n\r"+str[1]);
		}
		catch(Exception e)
		{
			
		}

	}
	
	public static String[] outKey(int iKeyNo)
	{ 
		String[] szResult=null;
		try
		{
			// Sends "05A0" followed by the key index as one byte.
			String reply = send("05A0" + IntToHex(iKeyNo,1));
			
			if(reply!=null)
			{
				String szRet=HexToStr(reply.substring(0,2));
				// On success, iKeyNo also acts as the byte length of the returned data, and the 8
				// bytes after that data come last. For example, iKeyNo 16 reads digits 2–34, then
				// digits 34–50.
				if(szRet.equals("A"))
				szResult=new String[]{szRet,reply.substring(2,iKeyNo*2+2),reply.substring(iKeyNo*2+2,iKeyNo*2+18)};
				else
				szResult=new String[]{szRet,reply.substring(2,4)};
			}
		}
		catch (Exception e)
		{
			LOG.error("outKey().", e);
		}
		return szResult;
	}

	/**
	 * Every call opens a new socket with a 30-second read timeout and makes one write. It then
	 * decodes only what a single read returns, at most 2048 bytes, as uppercase hex. It returns
	 * null if nothing was read or if any exception occurred.
	 */
	private static String send(String content) {
		Socket socket = null;
		OutputStream writer = null;

		InputStream reader = null;

		String responseStr = null;
		String retStr = null;
		byte[] bRev = new byte[2048];
		int revCount = 0;

		// only lengths are logged: commands and responses may carry key material
		if (LOG.isDebugEnabled()) {
			LOG.debug("send data to HSM: " + content.length() / 2 + " bytes");
		}

		try {
			socket = new Socket(HSM_IP, HSM_PORT);
			socket.setSoTimeout(30 * 1000);
			writer = socket.getOutputStream();
			reader = socket.getInputStream();

			byte[] data = HexToByte(content);
			writer.write(data);

			revCount = reader.read(bRev);
			if (revCount > 0) {
				responseStr = ByteToHex(bRev, 0, revCount);
			}
			retStr = responseStr;

			if (LOG.isDebugEnabled()) {
				LOG.debug("receive resp data from HSM: "
						+ (responseStr == null ? 0 : responseStr.length() / 2) + " bytes");
			}
		} catch (Exception e) {
			LOG.error("send().", e);
		} finally {
			// Writer, reader and socket are closed in separate try blocks, so one failing close
			// does not skip the others.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception e) {}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {}
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {}
		}
		return retStr;
	}

	/* 
	 * @param: 密钥索引(iKeyNo),明文密钥(szEncKey,先经encodeKey处理)
	 * @return: String[]
	 * index0:调用成功(A),失败(E)
	 * index1:失败时返回错误码
	 */

	public static String[] storageKey(int iKeyNo, String szEncKey) {
		String status = null;
		String[] result = null;
		try {
			String[] encoded;
			// The key is first encrypted by encodeKey. If that yields null or a status other than
			// "A", nothing is sent and null is returned.
			if ((encoded = encodeKey(szEncKey)) != null && "A".equals(encoded[0])) {
				szEncKey = encoded[1];
				while (szEncKey.length() % 16 != 0) {
					szEncKey += "0";
				}
				// Layout is "D10F", a 1-byte length, a 2-byte index, a zero byte, then the
				// ciphertext padded to 8-byte blocks. HexToHex("",0) adds nothing.
				String hsmMsg = "D10F" + IntToHex(szEncKey.length() / 2, 1)
						+ IntToHex(iKeyNo, 2) + IntToHex(
						0, 1)
						+ HexToHex(szEncKey, szEncKey.length() / 2)
						+ HexToHex("", 0);
				String str = send(hsmMsg);
				if (str != null) {
					String res = str.substring(0, 2);
					status = HexToStr(res);
					if (status.equals("A")) {
						// Success carries no payload, so the array has only the status.
						result = new String[] { status };
					} else {
						result = new String[] { status, str.substring(2, 4) };
					}
				}
			}
		} catch (Exception e) {
			LOG.error("storageKey().", e);
		}
		return result;
	  
	}
 
	
	/*
     * @param:模式(mode),算法(encrptType),密钥加密模式(keyEncMode),加密模式(encrptMode),IV,偏移位置(is),偏移长度(il),
     * 待加密数据（Hex格式，最长512字节），密钥（Hex格式，8、16或24字节），8字节数据(IVEnc)
     * @return: String[] index0:调用成功(A),失败(E)
     * 成功时 index1 处理结果, index2 校验值(可能为空), index3 响应中的8字节数据; 失败时 index1 为错误信息
     */
		public static String[] transform(int mode,int encrptType,int keyEncMode,int encrptMode,int IV,int is,int il,String inputData,String szEncKey,String IVEnc)
		{
            String[] ret=null;
			try
			{
				 int iLen=inputData.length()/2;
                 int szEnLen=szEncKey.length()/2;
				 
				 // Data over 512 bytes, or a key that is not 8, 16 or 24 bytes, returns null
				 // before anything is sent.
				 if(iLen>512 || (szEnLen!=8&&szEnLen!=16 && szEnLen!=24))
					return null;
				 
				  // IVEnc is forced to 8 bytes. inputData and szEncKey are appended as given,
				  // after their length fields.
				  String info=send("B264" + HexToHex(IVEnc,8)+IntToHex(mode, 1)+IntToHex(encrptType,1)+
					IntToHex(keyEncMode,1) + IntToHex(encrptMode, 1)+IntToHex(IV,1)+IntToHex(is,2)+IntToHex(il, 2)+IntToHex(iLen, 2)+IntToHex(szEnLen,1)+inputData+szEncKey);
				  
				  
				  
				  if (info != null) {

						String status = HexToStr(info.substring(0, 2));
						if (status.equals("A")) {
							// A success reply is status, 8 bytes returned last, iLen result bytes,
							// and optionally 8 more bytes. Those extra bytes become index 2 only
							// when the reply is long enough; otherwise index 2 is null.
							String sval=info.substring(2,18);
							
							String res =info.substring(18,18+iLen*2);
							String credit=null;
							if(info.length()>=18+iLen*2+16)
								credit=info.substring(18+iLen*2,18+iLen*2+16);
							  
							ret=new String[]{status,res,credit,sval};
							
						}else{
							// On failure, everything after the status byte is returned as the
							// error text.
							ret = new String[] { status,info.substring(2)  };
						}
					}  

				 
			} catch (Exception e) {
				LOG.error("transform().", e);
			}
			return ret;
		}


}
