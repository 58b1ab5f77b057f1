package com.mellebex.gp.parser;

import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class GpEncoder implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final Logger log = Logger.getLogger(GpEncoder.class);
	/**
	 * <i> @param loadFileDataBlockParameters
	 * <i> @param codeReservedMemory must be use TLV format. <p>
	 *    <table kalign="center">
	 *    <tr><td>For Load File Data Block:</td><td><td><td><td><td></tr>
	 *    <tr><td>Tag</td><td>Length</td><td></td><td>Value</td><td></tr>
	 *    <tr><td>DD</td><td>L</td><td></td><td>Optional Data Block Parameters for the Load File Data Block with a Load File Data Block Format Identifier = 01</td><td></tr>
	 *    </table>
	 *    <table kalign="center">
	 *    <table kalign="center">
	 *    <tr><td>Tag</td><td>Length</td><td></td><td>Value</td><td></td></tr>
	 *    <tr><td></td><td></td><td>84</td><td></td><td>tokenisation parameters</td></tr>
	 *    <tr><td></td><td></td><td>CE</td><td></td><td>Application-specific parameters</td></tr>
	 *    </table>
	 * <i> @return
	 * <table>
	 * <tr>
	 * <td>byte[]:</td><td>translated the codeReservedMemory through the loadFileDataBlockParameters.</td>
	 * </tr>
	 * <tr>
	 * <td>null:</td><td> occur an exception.</td>
	 * </tr>
	 * </table>
	 */
	public static final byte[] dapBlockEncoder(byte[] loadFileDataBlockParameters, byte[] codeReservedMemory){
		byte[] bas = null;
		try{
			if(log.isDebugEnabled()){
				log.debug("dapBlockEncoder:");
				log.debug(StringFormat.append("loadFileDataBlockParameters: ", loadFileDataBlockParameters));
				log.debug(StringFormat.append("codeReservedMemroy: ", codeReservedMemory));
			}
			int length = 0;
			// The 6 added bytes are the E2, 4F and C3 tags and their one-byte lengths.
			length = loadFileDataBlockParameters.length + codeReservedMemory.length + 6;
			bas = new byte[length];
			bas[0] = (byte)0xE2;
			// Each length is written as a single byte, so totals above 255 bytes wrap and give a
			// wrong length.
			bas[1] = (byte)(length - 2);
			bas[2] = (byte)0x4F;
			bas[3] = (byte)loadFileDataBlockParameters.length;
			int idx = 0;
			for(int i = 0; i < loadFileDataBlockParameters.length; i++){
				bas[4 + i + idx] = loadFileDataBlockParameters[i];
			}
			// idx now points past E2, its length, 4F, its length and the parameter bytes; e.g. 9
			// parameter bytes put C3 at offset 13.
			idx+=(4 + loadFileDataBlockParameters.length);
			bas[idx + 0] = (byte)0xC3;
			bas[idx + 1] = (byte)codeReservedMemory.length;
			idx += 2;
			for(int i = 0; i < codeReservedMemory.length; i++){
				bas[i + idx] = codeReservedMemory[i];
			}
		}catch(Exception e){
			log.error("dapBlockEncoder", e);
			bas = null;
		}
		return bas;
	}
	/**
	 * <strong>get data field for get Status command.</strong>
	 * is received depends on the parameter p1's value.
	 * @param aid ：null is not available.
	 * 
	 * 	<table border="1">
	 * 	<tr><td>p1</td><td>aid</td><td bgcolor="red">aid</td><td bgcolor="red">aid</td></tr>
	 * 	<tr><td>4</td><td>The AID of the single Issuer Security Domain</td><td>is set to 0</td><td>is set to 0</td></tr>
	 * 	<tr><td>8</td><td>The AID of the single Application (e.g. executable load file or application) or the Executable Load File AID</td><td>is set to 0</td><td>is set to 0</td></tr>
	 * 	<tr><td>4 + 8</td><td>All Issuer Security Domains</td><td>All Executable Load Files or Applications</td><td>is set to 0</td></tr>
	 * 	<tr><td>20</td><td>is set to 0</td><td>All Executable Load Files</td><td>is set to 0</td></tr>
	 * 	</table>
	 * 
	 * <br>
	 * 
	 * @param tagList ：需要返回的标签列表，编码在标签5C中; 为空则不编码。
	 * @return
	 * byte[] :translated the parameters through the rule of Global Platform.The information that data field
	 * 			
	 * null   :translated failed.
	 */
	public static final byte[] dataFieldForGetStatusCommandEncoder(String[] aid, String[] tagList){
		byte[] bas = null;
		String tmp = null;
		try{
			if(aid == null || aid.length == 0)
				throw new NullPointerException("aid.");
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < aid.length; i++){
				tmp = aid[i];
				sb.append("4F");
				// The length byte is half the hex length, e.g. an AID of 16 hex characters gives
				// 08.
				sb.append(CrbUtil.long2HexString(tmp.length()>>1, 1));
				sb.append(tmp);
			}
			// The tag list goes into 5C as one joined value, and its length is worked out after
			// joining.
			if(tagList != null && tagList.length != 0){
				sb.append("5C");
				StringBuilder tags = new StringBuilder();
				for(int i = 0, len = tagList.length; i < len; i++){
					tags.append(tagList[i]);
				}
				sb.append(CrbUtil.long2HexString(tags.length() >> 1, 1));
				sb.append(tags.toString());
			}
			bas = CrbUtil.hexString2Ba(sb.toString());
		}catch(Exception e){
			log.error("dataFieldForGetStatusCommand", e);
			bas = null;
		}
		return bas;
	}
	/**
	 * <strong>translate the parameters that for extradition.</strong>
	 * <pre>
	 * &lt;i&gt;@param parameters
	 * &lt;i&gt; @return origin
	 */
	public static String encodeInstallForExtraditionParameters(String parameters){
		return parameters;
	}
	/**
	 * <strong>translate the parameters that for install.</strong>
	 * <i> @param tagC9 must be use TLV format, as follow:
	 * <br>
	 *   <table kalign="center">
	 *    <tr><td>Tag</td><td>Length</td><td></td><td>Value</td><td></td></tr>
	 *    <tr><td>C9</td><td>L</td><td></td><td>Application-specific parameters made up of a sequence of data objects</td><td></td></tr>
	 *   </table>
	 *   Value: By default this is tag 'EF' or tag '81', concatenated with other optional data objects in any order as supported by the Card Issuer.<br>
	 * <i> @param tagEF Tag: <b>EF</b>
	 * <i> @param tagEA Tag: <b>EA</b>
	 * <i> @param tagB6 Tag: <b>B6</b>, Please see GpEncoder#encodeTagB6(parameters);
	 * <i> @return
	 * <table border="1">
	 * 	<tr>
	 * 	<td>String:</td><td>translated the parameters through the parameters of for install</td>
	 *  </tr>
	 *  <tr>
	 *  <td>null:</td><td>If the parameters are invalid or the translate action is failed.</td>
	 *  </tr>
	 *  </table>
	 */
	public static String encodeInstallForInstallParameters(String tagC9, String tagEF, String tagEA, String tagB6){
		String pr = null;
		try{
			if(log.isDebugEnabled()){
				log.debug("encodeInstallForInstallParameters parameters:");
				log.debug(StringFormat.append("tagC9: ", tagC9));
				log.debug(StringFormat.append("tagEF: ", tagEF));
				log.debug(StringFormat.append("tagEA: ", tagEA));
				log.debug(StringFormat.append("tagB6: ", tagB6));
			}
			// C9 is required, and the other parts are appended after it in the order EF, EA, B6
			// with no further encoding.
			if(tagC9 == null || tagC9.length() == 0) throw new NullPointerException("tagC9.");
			StringBuilder sb = new StringBuilder(tagC9);
			sb.append((tagEF == null)? "" : tagEF );
			sb.append((tagEA == null)? "" : tagEA );
			sb.append((tagB6 == null)? "" : tagB6 );
			pr = sb.toString();
		}catch(Exception e){
			log.error("encodeInstallParameters", e);
			pr = null;
		}
		return pr;
	}
	/**
	 * <strong>translate the parameters that for load file.</strong>
	 * @param tagEF Tag: <b>EF</b>. Please see GpEncoder#encodeTagEFForLoad(parameters);
	 * @param tagB6 Tag: <b>B6</b>. Please see GpEncoder#encodeTagB6(parameters);
	 * @return
	 * <table border="1">
	 * 	<tr><td>String: </td><td> translated the parameters.</td></tr>
	 * 	<tr><td>null: </td><td> translated failed.</td></tr>
	 * </table>
	 */
	public static String encodeInstallForLoadParameters(String tagEF, String tagB6){
		if(log.isDebugEnabled()){
			log.debug("encodeInstallForLoadParameters parameters:");
			log.debug(StringFormat.append("tagEF: ", tagEF));
			log.debug(StringFormat.append("tagB6: ", tagB6));
		}
		StringBuilder sb = new StringBuilder();
		if(tagEF != null){
			sb.append(tagEF);
		}
		if(tagB6 != null){
			sb.append(tagB6);
		}
		String pr = null;
		// With both parts null or empty the result is null rather than an empty string.
		if(sb.length() != 0){
			pr = sb.toString();
		}
		return pr;
	}
	/**
	 * <strong>translate the parameters that for make selectable.</strong>
	 * <pre>
	 * &lt;i&gt;@param tagCFValue
	 * &lt;i&gt; @param tagB6Value
	 * &lt;i&gt; @return parameters
	 */
	public static String encodeInstallForMakeSelectable(String tagCFValue, String tagB6Value){
		String pr = null;
		try {
			if(log.isDebugEnabled()){
				log.debug("encodeInstallForMakeSelectable parameters:");
				log.debug(StringFormat.append("tagCF: ", tagCFValue));
				log.debug(StringFormat.append("tagB6: ", tagB6Value));
			}
			StringBuilder sb = new StringBuilder();
			// The CF value is put in a CF TLV wrapped in an EF tag, so callers pass only the
			// value; the B6 argument is appended as it is.
			if(tagCFValue != null && tagCFValue.length() != 0){
				sb.append("EF");
				sb.append(CrbUtil.long2HexString((tagCFValue.length()>>1) + 2, 1));
				sb.append("CF");
				sb.append(CrbUtil.long2HexString(tagCFValue.length()>>1, 1));
				sb.append(tagCFValue);
			}
			if(tagB6Value != null && tagB6Value.length() != 0){
				sb.append(tagB6Value);
			}
			if(sb.length() != 0){
				pr = sb.toString();
			}
		} catch (Exception e) {
			// On failure this logs and returns null or whatever was built.
			log.error("encodeInstallParameters", e);
		}
		return pr;
	}
	/**
	 * <strong>translate the parameters that for registry update.</strong>
	 * <pre>
	 * &lt;i&gt;@param tagEFValue Tag: <b>EF</b>.
	 * &lt;i&gt;@param tagB6Value Tag: <b>B6</b>. Please see GpEncoder#encodeTagB6(parameters)
	 * &lt;i&gt;@return
	 * &lt;table border="1"&gt;
	 * 	&lt;tr&gt;&lt;td&gt;&lt;b&gt;String&lt;/b&gt;: &lt;/td&gt;&lt;td&gt; translated the parameters.&lt;/td&gt;&lt;/tr&gt;
	 * 	&lt;tr&gt;&lt;td&gt;&lt;b&gt;null&lt;/b&gt;: &lt;/td&gt;&lt;td&gt; translated failed.&lt;/td&gt;&lt;/tr&gt;
	 * &lt;/table&gt;
	 */
	public static String encodeInstallForRegistryUpdateParameters(String tagEFValue, String tagB6Value){
		if(log.isDebugEnabled()){
			log.debug("encodeInstallForRegistryUpdateParameters parameters:");
			log.debug(StringFormat.append("tagEF: ", tagEFValue));
			log.debug(StringFormat.append("tagB6: ", tagB6Value));
		}
		StringBuilder sb = new StringBuilder();
		if(tagEFValue != null){
			sb.append(tagEFValue);
		}
		if(tagB6Value != null){
			sb.append(tagB6Value);
		}
		String pr = null;
		if(sb.length() != 0){
			pr = sb.toString();
		}
		return pr;
	}
	/**
	 * <strong>translate the parameters by the rule of TagB6.</strong>
	 * <br/>
	 * FormatParameter: <br/>
	 * <table border="1">
	 * 	<tr><td>Tag 42.</td><td width="10em;">255.</td><td width="10em;">null.</td><td>Token Issuer Identification Number (TIN).</td><td>9.</td></tr>
	 * 	<tr><td>Tag 45.</td><td width="10em;">255.</td><td width="10em;">null.</td><td>Card Image Number (CIN).</td><td>9.</td></tr>
	 * 	<tr><td>Tag 5F.</td><td width="10em;">255.</td><td width="10em;">20.</td><td>Application Provider Identifier (AID).</td><td>9.</td></tr>
	 * </table><br/>
	 * <table border="1" width="">
	 * 	<tr>
	 * 		<td>OK.</td>
	 * 		<td>Token Issuer Identification Number译成的TLV的长度和值.</td>
	 * 		<td>不能大于255位(字符).</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td>OK.</td>
	 * 		<td>Card Image Number译成的TLV的长度和值.</td>
	 * 		<td>不能大于255位(字符).</td>
	 * 	</tr>
	 * 	<tr>
	 * 		<td>OK.</td>
	 * 		<td>Application Provider Identifier译成的TLV的长度和值.</td>
	 * 		<td>不能大于20位(字符).</td>
	 *  </tr>
	 *  <tr>
	 * 		<td>OK.</td>
	 * 		<td>Token Identifier的长度和值.</td>
	 * 		<td>不能大于255位(字符).</td>
	 *  </tr>
	 * </table>
	 * @param TIN Token Issuer Identification Number.
	 * @param CIN Card Image Number.
	 * @param AID Application Provider Identifier.
	 * @param TI Token Identifier.
	 * @return
	 * <table border="1">
	 * 	<tr>
	 * 		<td>String:</td><td>translated the parameters of tag B6, Exception: null.</td>
	 * 	</tr>
	 *  <tr>
	 * 		<td>Exception:</td><td>translated failed. null.</td>
	 * 	</tr>
	 * </table>
	 */
	public static String encodeTagB6(String TIN, String CIN, String AID,
			String TI) {
		String pr = null;
		try {
			if(log.isDebugEnabled()){
				log.debug("encodeInstallForRegistryUpdateParameters parameters:");
				log.debug(StringFormat.append("tokenIssuerId: ", TIN));
				log.debug(StringFormat.append("cardImageNumber: ", CIN));
				log.debug(StringFormat.append("applicationProviderIdentifier: ", AID));
				log.debug(StringFormat.append("tokenIdentifier: ", TI));
			}
			StringBuilder sb = new StringBuilder();
			// Each field is checked only for null, so an empty string still writes a tag with
			// length 00.
			if(TIN != null){
				sb.append("42");
				sb.append(CrbUtil.long2HexString(TIN.length()>>1, 1));
				sb.append(TIN);
			}
			if(CIN != null){
				sb.append("45");
				sb.append(CrbUtil.long2HexString(CIN.length()>>1, 1));
				sb.append(CIN);
			}
			if(AID != null){
				// The two-byte tag 5F20 is used for the provider identifier.
				sb.append("5F20");
				sb.append(CrbUtil.long2HexString(AID.length()>>1, 1));
				sb.append(AID);
			}
			if(TI != null){
				sb.append("93");
				sb.append(CrbUtil.long2HexString(TI.length()>>1, 1));
				sb.append(TI);
			}
			if(sb.length() != 0){
				// The outer length covers every field put together and goes in ahead of the B6
				// tag, e.g. content of 12 hex characters gives B606.
				sb.insert(0, CrbUtil.long2HexString(sb.length() >> 1,1));
				sb.insert(0, "B6");
				pr = sb.toString();
			}
		} catch (Exception e) {
			log.error("encodeTagB6", e);
		}
		return pr;
	}
	/**
	 * <strong>Translate the parameters that for load file.</strong>
	 * <pre>
	 * &lt;i&gt;@param nonVolatileCodeMinimumMemory :volume for non-volatile code minimum memory required.<p/>
	 *    Maximum value 256^n (where n= the length of the Volume field).
	 * &lt;i&gt;@param volatileDataMinimumMemory : volatile data minimum memory required.<p/>
	 *    Maximum value 256^n (where n= the length of the Volume field).
	 * &lt;i&gt;@param nonVolatileDataMinimumMemory :non-volatile data minimum memory required.<p/>
	 *    Maximum value 256^n (where n= the length of the Volume field).
	 * &lt;i&gt;@param loadFileDataBlockFormatId Identification of the format of the field 'DD' <p/>
	 *    Fixed to <b>01</b>. <p/>
	 *    '01' B.4 Format This format shall only be used to perform a DAP Verification by the Card Manager.
	 *&lt;i&gt;@param loadFileDataBlockParameters : is null-able field;
	 *&lt;i&gt;@param codeReservedMemroy Used for forward compatibility.
	 *   Any bit not described here are Reserved for future use.<p/>
	 *    RFU: Reserved for Future Use. Maximum value 256^n (where n= the length of the Volume field).
	 *&lt;i&gt;@return 
	 *	If the parameters of the load file are all to be default, this value will be translated to null.
	 *	<table border="1">
	 *	<tr>
	 *	<td>String: </td><td> translated the parameters, Exception: null.</td>
	 *	</tr>
	 *	<tr>
	 *	<td>null: </td><td>  occur exception.</td>
	 *	</tr>
	 *	</table>
	 */
	public static String encodeTagEFForLoad(int nonVolatileCodeMinimumMemory,
			int volatileDataMinimumMemory, int nonVolatileDataMinimumMemory,
			byte loadFileDataBlockFormatId, String loadFileDataBlockParameters,
			int codeReservedMemory) {
		String pr = null;
		try {
			if(log.isDebugEnabled()){
				log.debug("encodeTagEFForLoad parameters:");
				log.debug(StringFormat.append("nonVolatileCodeMinimumMemory: ", nonVolatileCodeMinimumMemory));
				log.debug(StringFormat.append("volatileDataMinimumMemory: ", volatileDataMinimumMemory));
				log.debug(StringFormat.append("nonVolatileDataMinimumMemory: ", nonVolatileDataMinimumMemory));
				log.debug(StringFormat.append("loadFileDataBlockFormatId: ", loadFileDataBlockFormatId));
				log.debug(StringFormat.append("loadFileDataBlockParameters: ", loadFileDataBlockParameters));
				log.debug(StringFormat.append("codeReservedMemroy: ", codeReservedMemory));
			}
			StringBuilder sb = new StringBuilder();
			// A negative value leaves the tag out; any value 0 or above is encoded.
			if (nonVolatileCodeMinimumMemory >= 0) {
				// An int can never exceed Integer.MAX_VALUE, so only the negative check above has
				// any effect.
				if(nonVolatileCodeMinimumMemory > Integer.MAX_VALUE){
					throw new IllegalArgumentException("nonVolatileCodeMinimumMemory.");
				}
				// Values below 32768 take a 2-byte field, larger ones 4 bytes, e.g. 40000 gives
				// C60400009C40.
				int len = nonVolatileCodeMinimumMemory < 32768 ? 2 : 4;
				sb.append("C6");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil.long2HexString(nonVolatileCodeMinimumMemory, len));
			}
			
			if (volatileDataMinimumMemory >= 0) {
				if(volatileDataMinimumMemory > Integer.MAX_VALUE){
					throw new IllegalArgumentException("volatileDataMinimumMemory.");
				}
				int len = volatileDataMinimumMemory < 32768 ? 2 : 4;
				sb.append("C7");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil.long2HexString(volatileDataMinimumMemory, len));
			}
			if (nonVolatileDataMinimumMemory >= 0) {
				if(nonVolatileDataMinimumMemory > Integer.MAX_VALUE){
					throw new IllegalArgumentException("nonVolatileDataMinimumMemory.");
				}
				int len = nonVolatileDataMinimumMemory < 32768 ? 2 : 4;
				sb.append("C8");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil.long2HexString(nonVolatileDataMinimumMemory, len));
			}
			// A byte is at most 127, so a negative id leaves out the whole CD and DD pair, and the
			// check against 255 never throws.
			if (loadFileDataBlockFormatId >= 0) {
				if(loadFileDataBlockFormatId > 255){
					throw new IllegalArgumentException("loadFileDataBlockFormatId.");
				}
				sb.append("CD01");
				sb.append(CrbUtil.long2HexString(loadFileDataBlockFormatId, 1));
				sb.append("DD");
				if(loadFileDataBlockParameters != null){
					sb.append(CrbUtil.long2HexString(loadFileDataBlockParameters.length()>>1, 1));
					sb.append(loadFileDataBlockParameters);
				}else{
					// With no parameters DD is still written, with length 00.
					sb.append("00");
				}
			}
			if (codeReservedMemory >= 0) {
				if(codeReservedMemory > Integer.MAX_VALUE){
					throw new IllegalArgumentException("codeReservedMemroy.");
				}
				int len = codeReservedMemory < 32768 ? 2 : 4;
				sb.append("D6");
				sb.append(CrbUtil.b2HexString((byte) len));
				sb.append(CrbUtil.long2HexString(codeReservedMemory, len));
			}
			if(sb.length() != 0){
				// The whole body is wrapped in EF with a one-byte length; if every field is left
				// out the result is null.
				sb.insert(0, CrbUtil.long2HexString(sb.length() >> 1, 1));
				sb.insert(0, "EF");
				pr = sb.toString();
			}
		} catch (Exception e) {
			log.error("encodeTagEFForLoad", e);
		}
		return pr;
	}
	
	public static void main(String[] args) {
		System.err.println(CrbUtil.ba2HexString(dapBlockEncoder(CrbUtil.hexString2Ba("112233445566778800"), CrbUtil.hexString2Ba("AABBCCDDEEFFFF001122"))));
	}
}
