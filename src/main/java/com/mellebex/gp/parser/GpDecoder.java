package com.mellebex.gp.parser;

import com.mellebex.gp.bean.ApplicationInformationData;
import com.mellebex.gp.bean.ExtendCardResourceInfo;
import com.mellebex.gp.bean.InitializeUpdateResponse;
import com.mellebex.gp.bean.KeyInformationDataStructure;
import com.mellebex.gp.bean.TLV;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class GpDecoder {
	private static final Logger log = Logger.getLogger(GpDecoder.class);
	/**
	 * <strong>get data(E0):</strong>
	 * <pre>
	 * &lt;i&gt;@param data ：the data from the command get data return.
	 * &lt;i&gt;@return
	 * &lt;table border="1"&gt;
	 * &lt;tr&gt;
	 * &lt;td&gt;List:&lt;/td&gt;&lt;td&gt; each object is KeyInformationDataStructure of the data.&lt;/td&gt;
	 * &lt;/tr&gt;
	 * &lt;tr&gt;
	 * &lt;td&gt;null:&lt;/td&gt;&lt;td&gt; occur exception.&lt;/td&gt;
	 * &lt;/tr&gt;
	 * &lt;/table&gt;
	 */
	public static List<KeyInformationDataStructure> decodeGetDataE0(String data) {
		List<KeyInformationDataStructure> lst = null;
		try {
			if (log.isDebugEnabled())
				log.debug("data: " + data);
			if (data == null || data.length() == 0)
				throw new NullPointerException("data");
			lst = new ArrayList<KeyInformationDataStructure>();
			int length = data.length();
			int index = 2;
			// The second byte is the template length; with the long form 81 or 82 the header spans
			// 2 plus that many extra bytes.
			int b = Integer.parseInt(data.substring(2, 4), 16);
			// long form length: skip the additional length bytes
			if ((b & 0x80) == 0x80)
				index = 2 + (b & 0xf);
			// Each key entry is taken as 6 bytes (12 hex characters): a 2-byte lead, then key id,
			// version, type and length, one byte each.
			for (int i = index << 1; i < length; i += 12) {
				KeyInformationDataStructure kids = new KeyInformationDataStructure();
				kids.setKeyIdentifier(Integer.parseInt(data.substring(i + 4,
						i + 6), 16));
				kids.setKeyVersionNumber(Integer.parseInt(data.substring(i + 6,
						i + 8), 16));
				kids.setKeyType(Integer
						.parseInt(data.substring(i + 8, i + 10), 16));
				kids
						.setKeyLength(Integer.parseInt(
								data.substring(i + 10, i + 12), 16));
				lst.add(kids);
			}
		} catch (Exception e) {
			log.error("GpDecoder: ", e);
			lst = null;
		}
		return lst;
	}
	/**
	 * <strong>decode get data return for tag:FF21</strong>
	 * <pre>
	 * &lt;i&gt;@param data
	 * &lt;i&gt;@return
	 * 	&lt;table border="1"&gt;
	 * 	&lt;tr&gt;
	 * 	&lt;td&gt;&lt;b&gt;object&lt;/b&gt;:&lt;/td&gt;&lt;td&gt; an instance of ExtendCardResourceInfo.&lt;/td&gt;
	 * 	&lt;/tr&gt;
	 * 	&lt;tr&gt;
	 * 	&lt;td&gt;&lt;b&gt;null&lt;/b&gt;:&lt;/td&gt;&lt;td&gt; occur an exception&lt;/td&gt;
	 * 	&lt;/tr&gt;
	 * 	&lt;/table&gt;
	 */
	public static ExtendCardResourceInfo decodeGetDataForFF21(String data) {
		ExtendCardResourceInfo ecri = null;
		try {
			if (log.isDebugEnabled())
				log.debug("decodeGetDataForFF21:\ndata: " + data + "\n");
			if (data == null || data.length() == 0)
				throw new NullPointerException("data.");
			if (!(data.startsWith("FF21") || data.startsWith("ff21")))
				throw new IllegalArgumentException("data: Invalid format.");
			// The substring skips the tag FF21 and a one-byte length, so a long-form length here
			// would put the parse out of step.
			List<TLV> lst = TLV.decode(data.substring(6),(byte) 0x01);
			ecri = new ExtendCardResourceInfo();
			for (TLV tlv : lst) {
				switch (tlv.getTag()) {
					// Tags other than 81, 82 and 83 are skipped without error.
					case 0x81:
						ecri.setInstalledApplicationNum(Integer.parseInt(tlv.getValue(), 16));
						break;
					case 0x82:
						ecri.setFreeNonVolatileMemory(Integer.parseInt(tlv.getValue(), 16));
						break;
					case 0x83:
						ecri.setFreeVolatileMemory(Integer.parseInt(tlv.getValue(), 16));
						break;
				}
			}
		} catch (Exception e) {
			log.error("GpDecoder: ", e);
			ecri = null;
		}
		return ecri;
	}
	/**
	 * <strong>decode the get Status data response.</strong>
	 * <pre>
	 * &lt;i&gt;@param data
	 * &lt;i&gt;@return
	 * &lt;table border="1"&gt;
	 * &lt;tr&gt;
	 * &lt;td&gt;List:&lt;/td&gt;&lt;td&gt; a list object, each object is an instance of the ApplicationInformationData.&lt;/td&gt;
	 * &lt;/tr&gt;
	 * &lt;tr&gt;
	 * &lt;td&gt;null:&lt;/td&gt;&lt;td&gt;occur exception.&lt;/td&gt;
	 * &lt;/tr&gt;
	 * &lt;/table&gt;
	 */
	public static List<ApplicationInformationData> decodeGetStatusBase(String data) {
		List<ApplicationInformationData> lst = null;
		try {
			if (log.isDebugEnabled())
				log.debug("decoderGetStatus:\ndata: " + data);
			if (data == null || data.length() == 0)
				throw new NullPointerException("data");
			int length = data.length();
			lst = new ArrayList<ApplicationInformationData>();
			// Each record is one length byte, the AID, one status byte and one privilege byte, so
			// the step is aidLen plus 6 hex characters.
			for (int i = 0, aidLen; i < length; i += (aidLen + 6)) {
				// Shifting left by 1 turns the AID length byte into hex characters, e.g. 07 gives
				// 14.
				aidLen = Integer.parseInt(data.substring(i, i + 2), 16) << 1;
				ApplicationInformationData aid = new ApplicationInformationData();
				aid.setAid(data.substring(i + 2, i + 2 + aidLen));
				aid.setStatus(Integer.parseInt(data.substring(i + 2 + aidLen,
						i + 4 + aidLen), 16));
				aid.setPrivileges(Integer.parseInt(data.substring(
						i + 4 + aidLen, i + 6 + aidLen), 16));
				lst.add(aid);
			}
		} catch (Exception e) {
			log.error("GpDecoder: ", e);
			lst = null;
		}
		return lst;
	}
	/**
	 * <strong>decode initialize update response.</strong>
	 * <pre>
	 * &lt;i&gt;@param responseMessage
	 * &lt;i&gt;@return
	 * 	&lt;table border="1"&gt;
	 * 	&lt;tr&gt;
	 * 	&lt;td&gt;&lt;b&gt;Message&lt;/b&gt;:&lt;/td&gt;&lt;td&gt; an instance of InitializeUpdateResponse.&lt;/td&gt;
	 * 	&lt;/tr&gt;
	 * 	&lt;tr&gt;
	 * 	&lt;td kalign="center"&gt;&lt;b&gt;null&lt;/b&gt;:&lt;/td&gt;&lt;td&gt;occur an exception.&lt;/td&gt;
	 * 	&lt;/tr&gt;
	 * 	&lt;/table&gt;
	 */
	public static final InitializeUpdateResponse decodeInitializeUpdateRespMessage(String responseMessage) {
		InitializeUpdateResponse iur = null;
		try{
			if (log.isDebugEnabled())
				log.debug("InitializeUpdateResponse:\nresponseMessage: " + responseMessage);
			if(responseMessage == null || responseMessage.length() == 0)
				throw new NullPointerException("decodeInitializeUpdateRespMessage: responseMessage.");
			iur = new InitializeUpdateResponse();
			// Fixed layout: 10 bytes of diversification data, then 2 bytes of key information,
			// which must be set before the protocol check below reads it.
			iur.setKeyDiversificationData(responseMessage.substring(0,  20));
			iur.setKeyInformation(responseMessage.substring(20, 24));
			if(iur.getSecureChannelProtocolIdentifier() == 1){
				iur.setCardChallenge(responseMessage.substring(24, 40));
			}else if(iur.getSecureChannelProtocolIdentifier() == 2){
				// With protocol 2 the 8-byte field after the key information is split into a
				// 2-byte sequence counter and a 6-byte challenge.
				iur.setSequenceCounter(Integer.parseInt(responseMessage.substring(24, 28), 16));
				iur.setCardChallenge(responseMessage.substring(28, 40));
			}
			// Any response shorter than 56 hex characters throws, and null is returned.
			iur.setCardCryptogram(responseMessage.substring(40, 56));
		}catch(Exception e){
			log.error("InitializeUpdateResponse", e);
			iur = null;
		}
		return iur;
	}
}
