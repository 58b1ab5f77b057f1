package com.mellebex.gp.apdu;

import com.mellebex.apdu.ApduCommand;
import com.mellebex.apdu.GenerateAPDUException;
import com.mellebex.gp.bean.KeyDataField;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Command APDU封装<br>
 * 
 * this class builds Global Platform 2.1.1 Command APDUs
 * </br>
 */
public class GpApduCommand211 extends GpApduCommand {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(GpApduCommand211.class);

    /**
     * Begin RMAC Session<br>
     * 
     * @param responseSecurityLevel
     * @param data
     *            [1~24bytes] mac
     * @return
     * @throws GenerateAPDUException
     */

    @SneakyThrows
    public static final byte[] beginRmacSession(byte responseSecurityLevel, byte[] data) {
        try {
            byte[] le;
            if (log.isDebugEnabled()) {
                log.debug("beginRmacSession parameters:");
                log.debug(StringFormat.append("responseSecurityLevel", responseSecurityLevel));
                log.debug(StringFormat.append("data", data));
            }

            // With no MAC data, only a single zero length byte is sent.
            if (data == null || data.length == 0) {
                le = new byte[1];
            }
            else if (data.length > 24) {
                throw new IllegalArgumentException("'data' range of 1~24bytes.");
            }
            else {
                // The data field is a one-byte length followed by the MAC bytes. For example, 8
                // MAC bytes become 9 data bytes starting with 0x08.
                le = new byte[data.length + 1];
                le[0] = (byte) data.length;
                System.arraycopy(data, 0, le, 1, data.length);
            }
            // INS 7A is BEGIN R-MAC SESSION. P1 carries the requested response security level, and
            // P2 is fixed at 0x01.
            return generateAPDU((byte) 0x80, (byte) 0x7A, responseSecurityLevel, (byte) 0x01, le);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("beginRmacSession", e);
        }
    }

    /**
     * DELETE<br>
     * 
     * @param aid
     * @param deleteAllObject
     *            true: delete aid and all linked objects; false: only delete aid
     * @return
     * @throws GenerateAPDUException
     */
    public static final String deleteApplication(String aid, boolean deleteAllObject) {

        return CrbUtil.ba2HexString(deleteApplication(CrbUtil.hexString2Ba(aid), deleteAllObject, null, null));
    }

    /**
     * DELETE(with DAP and Receipt)<br>
     * Delete ELF and related elements</br>
     * 
     * @param aid
     * @param deleteAllObject
     *            true: delete aid and all linked objects; false: only delete aid
     * @param delToken
     * @param tagB6
     * @return
     * @throws GenerateAPDUException
     */
    public static final String deleteApplication(String aid, boolean deleteAllObject, String delToken, String tagB6) {

        return CrbUtil.ba2HexString(deleteApplication(CrbUtil.hexString2Ba(aid), deleteAllObject, CrbUtil
                .hexString2Ba(delToken), CrbUtil.hexString2Ba(tagB6)));
    }

    /**
     * DELETE(with DAP and Receipt)<br>
     * Delete ELF and related elements</br>
     * 
     * @param aid
     * @param deleteAllObject
     *            true: delete aid and all linked objects; false: only delete aid
     * @param delToken
     * @param tagB6
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] deleteApplication(byte[] aid, boolean deleteAllObject, byte[] delToken, byte[] tagB6) {

        try {
            byte p2 = 0x00;
            if (log.isDebugEnabled()) {
                log.debug("deleteApplication parameters:");
                log.debug(StringFormat.append("aid", aid));
                log.debug(StringFormat.append("deleteAllObject", deleteAllObject));
                log.debug(StringFormat.append("delToken", delToken));
                log.debug(StringFormat.append("tagB6", tagB6));
            }
            if (aid == null || aid.length == 0) throw new NullPointerException("aid");

            // The size is the 4F tag and length plus the AID. When a token is present, it adds 9E,
            // 81, a one-byte length and the token bytes. tagB6 is copied as-is, already
            // TLV-encoded, and is counted separately below.
            int len = aid.length + 2 + (delToken != null ? 3 + delToken.length : 0);
            byte[] data = new byte[len + (tagB6 != null ? tagB6.length : 0)];
            int j = 0;

            // Tag4F + AID
            data[0] = 0x4F;
            data[1] = (byte) aid.length;
            System.arraycopy(aid, 0, data, 2, aid.length);
            j += aid.length + 2;

            // tag B6 block
            if (tagB6 != null) {
                System.arraycopy(tagB6, 0, data, j, tagB6.length);
                j += tagB6.length;
            }

            // delete token
            if (delToken != null) {
                data[j++] = (byte) 0x9E;
                data[j++] = (byte) 0x81;
                data[j++] = (byte) delToken.length;
                System.arraycopy(delToken, 0, data, j, delToken.length);
            }

            // P2 0x80 asks the card to delete the object and its related objects. 0x00 deletes
            // only the named object.
            return deleteApdu((byte) 0x00, (byte) (deleteAllObject == true ? 0x80 : p2), data);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("delete", e);
        }
    }

    /**
     * DELETE <br>
     * Delete Key</br>
     * 
     * @param keyVersionNum
     * @param keyIdentifier
     * @param deleteSingleKey
     *            true: remove the single key; false: remove all keys with the specific key version number
     * @return
     * @throws GenerateAPDUException
     */
    public static final String deleteKey(int keyVersionNum, int keyIdentifier, boolean deleteSingleKey) {

        return CrbUtil.ba2HexString(deleteKey((byte) keyVersionNum, (byte) keyIdentifier, deleteSingleKey));
    }

    /**
     * DELETE <br>
     * Delete Key</br>
     * 
     * @param keyVersionNum
     * @param keyIdentifier
     * @param deleteSingleKey
     *            true: remove the single key; false: remove all keys with the specific key version number
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] deleteKey(byte keyVersionNum, byte keyIdentifier, boolean deleteSingleKey) {

        try {

            if (log.isDebugEnabled()) {
                log.debug("deleteKey parameters:");
                log.debug(StringFormat.append("keyVersionNum", keyVersionNum));
                log.debug(StringFormat.append("keyIdentifier", keyIdentifier));
                log.debug(StringFormat.append("deleteSingleKey", deleteSingleKey));
            }

            // Deleting a single key sends both the identifier (D0) and the version (D2). Deleting
            // by version alone sends only D2, which removes every key with that version number.
            byte[] data = new byte[deleteSingleKey ? 6 : 3];

            if (deleteSingleKey) {
				data[0] = (byte) 0xD0;
				data[1] = (byte) 0x01;
				data[2] = keyIdentifier;
				data[3] = (byte) 0xD2;
				data[4] = (byte) 0x01;
				data[5] = keyVersionNum;
			}
            else {
				data[0] = (byte) 0xD2;
				data[1] = (byte) 0x01;
				data[2] = keyVersionNum;
			}

            return deleteApdu((byte) 0x00, (byte) 0x00, data);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("delete", e);
        }
    }

    /**
     * END R-MAC SESSION <br>
     * 
     * @param p2
     * @return
     * @throws GenerateAPDUException
     */
    public static final byte[] endRmacSession(byte p2) throws GenerateAPDUException {
        try {
            return generateAPDU((byte) 0x80, (byte) 0x78, (byte) 0x00, p2, (byte) 0x00);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("endRmacSession", e);
        }
    }

    /**
     * EXTERNAL AUTHENTICATE<br>
     * 
     * @param scLevel
     *            security level
     * @param mac
     * @return String
     * @throws GenerateAPDUException
     */
    public static final String externalAuthenticate(byte scLevel, String mac) {

        return CrbUtil.ba2HexString(externalAuthenticate(scLevel, CrbUtil.hexString2Ba(mac)));
    }

    /**
     * EXTERNAL AUTHENTICATE<br>
     * 
     * @param scLevel
     *            security level
     * @param mac
     * @return byte[]
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] externalAuthenticate(byte scLevel, byte[] mac) {

        try {

            if (log.isDebugEnabled()) {
                log.debug("externalAuthenticate parameters:");
                log.debug(StringFormat.append("securityLevel", scLevel));
                log.debug(StringFormat.append("data", mac));
            }
            if (mac == null) {
                throw new IllegalArgumentException("mac.");
            }
            // CLA 0x84 marks the command as secure-messaging wrapped, as EXTERNAL AUTHENTICATE
            // always carries a MAC.
            return generateAPDU((byte) 0x84, (byte) 0x82, scLevel, (byte) 0x00, mac);

        }
        catch (Exception e) {
            throw new GenerateAPDUException("externalAuthenticate", e);
        }
    }

    /**
     * GET DATA<br>
     * Get information from the Card or Security Domain.
     * 
     * @param p1
     * @param p2
     * @return byte[]
     * @throws GenerateAPDUException
     */
    public static final String getData(int p1, int p2, String dataHex) {

        return CrbUtil.ba2HexString(getData((byte) p1, (byte) p2, CrbUtil.hexString2Ba(dataHex)));
    }

    /**
     * GET DATA<br>
     * Get information from the Card or Security Domain.
     * 
     * @param p1
     * @param p2
     * @return byte[]
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] getData(byte p1, byte p2, byte[] data) {

        try {

            if (log.isDebugEnabled()) {
                log.debug("getData parameters:");
                log.debug(StringFormat.append("p1", p1));
                log.debug(StringFormat.append("p2", p2));
                log.debug(StringFormat.append("data", data));
            }

            // Without data, GET DATA is sent as a case-2 command with Le 0x00. With data, no Le is
            // appended.
            if (data == null || data.length == 0) {
				return generateAPDU((byte) 0x80, (byte) 0xCA, p1, p2, (byte) 0x00);
			}
            else {
				return generateAPDU((byte) 0x80, (byte) 0xCA, p1, p2, data);
			}
        }
        catch (Exception e) {
            throw new GenerateAPDUException("getData", e);
        }
    }

    /**
     * GET RESPONSE <br>
     * If there is data to be returned from a preceding command, it will be transferred via an
     * ISO 7816-4 GET RESPONSE command .
     * 
     * @throws GenerateAPDUException
     */
    public static final String getResponse(int le) throws GenerateAPDUException {

        return CrbUtil.ba2HexString(getResponse((byte) le));
    }

    /**
     * GET RESPONSE <br>
     * If there is data to be returned from a preceding command, it will be transferred via an
     * ISO 7816-4 GET RESPONSE command .
     * 
     * @throws GenerateAPDUException
     */
    public static final byte[] getResponse(byte le) throws GenerateAPDUException {
        try {
            // Le 0x00 requests all available response bytes. The wrapped error message reuses the
            // name endRmacSession.
            return generateAPDU((byte) 0x00, (byte) 0xC0, (byte) 0x00, (byte) 0x00, le);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("endRmacSession", e);
        }
    }

    /**
     * GET STATUS <br>
     * 
     * @param searchCriteria
     *            search criteria; an empty tag 4F is used when none is given<br>
     * @param p1
     * @param p2
     * @return byte[]
     * @throws GenerateAPDUException
     */
    public static final String getStatus(String searchCriteria, byte p1, byte p2) {

        return CrbUtil.ba2HexString(getStatus(CrbUtil.hexString2Ba(searchCriteria), p1, p2));
    }

    /**
     * GET STATUS <br>
     * 
     * @param searchCriteria
     *            search criteria; an empty tag 4F is used when none is given<br>
     * @param p1
     * @param p2
     * @return byte[]
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] getStatus(byte[] searchCriteria, byte p1, byte p2) {
        try {
            if (log.isDebugEnabled()) {
                log.debug("getStatus parameters:");
                log.debug(StringFormat.append("searchCriteria", searchCriteria));
                log.debug(StringFormat.append("p1", p1));
                log.debug(StringFormat.append("p2", p2));
            }

            // An empty tag 4F with zero length matches all entries in GET STATUS.
            byte[] data = (searchCriteria == null || searchCriteria.length == 0) ? new byte[] { (byte) 0x4F, (byte) 0x00 } : searchCriteria;

            return getStatusApdu(p1, p2, data);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("getStatus", e);
        }
    }

    /**
     * INITIALIZE UPDATE <br>
     * 
     * @param keyVersionNum
     * @param keyIdentifier
     * @param hostChallenge
     * @return
     * @throws GenerateAPDUException
     */
    public static final String initializeUpdate(byte keyVersionNum, byte keyIdentifier, String hostChallenge) {

        return CrbUtil
                .ba2HexString(initializeUpdate(keyVersionNum, keyIdentifier, CrbUtil.hexString2Ba(hostChallenge)));
    }

    /**
     * INITIALIZE UPDATE <br>
     * 
     * @param keyVersionNum
     * @param keyIdentifier
     * @param hostChallenge
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] initializeUpdate(byte keyVersionNum, byte keyIdentifier, byte[] hostChallenge) {

        try {
            if (log.isDebugEnabled()) {
                log.debug("initializeUpdate parameters:");
                log.debug(StringFormat.append("keyVersionNum", keyVersionNum));
                log.debug(StringFormat.append("keyIdentifier", keyIdentifier));
                log.debug(StringFormat.append("hostChallenge", hostChallenge));
            }
            // The host challenge must be exactly 8 bytes. The trailing 0x00 is Le for the card's
            // response.
            if (hostChallenge == null || hostChallenge.length != 8) {
                throw new IllegalArgumentException("hostChallenge.");
            }
            return generateAPDU((byte) 0x80, (byte) 0x50, keyVersionNum, keyIdentifier, hostChallenge, (byte) 0x00);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("initializeUpdate", e);
        }
    }

    /**
     * generate Install For-Extradition APDU Command<br>
     * 
     * @param securityDomainAid
     *            Security Domain's aid
     * @param applicationAid
     * @param extraditionToken
     * @param flag
     * @return
     * @throws GenerateAPDUException
     */
    public static final String insallForExtradition(String securityDomainAid, String applicationAid,
            String extraditionToken, boolean flag) {

        return CrbUtil.ba2HexString(insallForExtradition(CrbUtil.hexString2Ba(securityDomainAid), CrbUtil
                .hexString2Ba(applicationAid), CrbUtil.hexString2Ba(extraditionToken), flag));
    }

    /**
     * generate Install For-Extradition APDU Command<br>
     * 
     * @param securityDomainAid
     *            Security Domain's aid
     * @param applicationAid
     * @param extraditionToken
     * @param flag
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] insallForExtradition(byte[] securityDomainAid, byte[] applicationAid,
            byte[] extraditionToken, boolean flag) {
        try {

            if (log.isDebugEnabled()) {
                log.debug("insallForExtradition() parameters: ");
                log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
                log.debug(StringFormat.append("applicationAid", applicationAid));
                log.debug(StringFormat.append("extraditionToken", extraditionToken));
            }

            if (applicationAid == null || applicationAid.length == 0 || securityDomainAid == null
                    || securityDomainAid.length == 0) {
                throw new NullPointerException();
            }

            // The 6 bytes are the length fields: SD AID length, load-file length (left zero),
            // application AID length, two zero lengths for privileges and parameters, and the
            // token length.
            byte[] data = new byte[6 + GpUtil.getBaTotalLen(securityDomainAid, applicationAid, extraditionToken)];

            int i = 0, j = 0;
            data[i++] = (byte) securityDomainAid.length;
            j = securityDomainAid.length;
            System.arraycopy(securityDomainAid, 0, data, i, j);
            i += j;
            // zero length byte
            i++;
            // Application AID
            data[i++] = (byte) applicationAid.length;
            j = applicationAid.length;
            System.arraycopy(applicationAid, 0, data, i, j);
            i += j;
            // two zero length bytes
            i += 2;

            if (extraditionToken != null && extraditionToken.length != 0) {
                data[i++] = (byte) extraditionToken.length;
                j = extraditionToken.length;
                System.arraycopy(extraditionToken, 0, data, i, j);
            }
            else {
				data[i++] = 0x00;
			}

            // P1 0x10 selects INSTALL [for extradition].
            return installApdu((byte) 0x10, (byte) 0x00, data, flag);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("InsallForExtradition", e);
        }
    }

    /**
     * generate Install For-Install APDU Command <br>
     * 
     * @param executableLoadFileAid
     * @param executableModuleAid
     * @param applicationAid
     * @param applicationPrivileges
     * @param installParameters
     * @param installToken
     * @param makeSelectable
     * @return
     * @throws GenerateAPDUException
     */
    public static final String installForInstall(String executableLoadFileAid, String executableModuleAid,
            String applicationAid, String applicationPrivileges, String installParameters, String installToken,
            boolean makeSelectable, boolean flag) {

        return CrbUtil
                .ba2HexString(installForInstall(CrbUtil.hexString2Ba(executableLoadFileAid), CrbUtil
                        .hexString2Ba(executableModuleAid), CrbUtil.hexString2Ba(applicationAid), CrbUtil
                        .hexString2Ba(applicationPrivileges), CrbUtil.hexString2Ba(installParameters), CrbUtil
                        .hexString2Ba(installToken), makeSelectable, flag));
    }

    /**
     * generate Install For-Install APDU Command <br>
     * 
     * @param executableLoadFileAid
     * @param executableModuleAid
     * @param applicationAid
     * @param applicationPrivileges
     * @param installParameters
     * @param installToken
     * @param makeSelectable
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] installForInstall(byte[] executableLoadFileAid, byte[] executableModuleAid,
            byte[] applicationAid, byte[] applicationPrivileges, byte[] installParameters, byte[] installToken,
            boolean makeSelectable, boolean flag) {
        try {

            if (log.isDebugEnabled()) {
                log.debug("installForInstall parameters: ");
                log.debug(StringFormat.append("executableLoadFileAid", executableLoadFileAid));
                log.debug(StringFormat.append("executableModuleAid", executableModuleAid));
                log.debug(StringFormat.append("applicationAid", applicationAid));
                log.debug(StringFormat.append("applicationPrivileges", applicationPrivileges));
                log.debug(StringFormat.append("installParameters", installParameters));
                log.debug(StringFormat.append("installToken", installToken));
                log.debug(StringFormat.append("makeSelectable", makeSelectable));
            }

            if (executableLoadFileAid == null || executableLoadFileAid.length == 0 || executableModuleAid == null
                    || executableModuleAid.length == 0 || applicationAid == null || applicationAid.length == 0
                    || applicationPrivileges == null
                    || ((applicationPrivileges.length != 1) && (applicationPrivileges.length != 3))
                    || installParameters == null || installParameters.length < 2) {
                throw new IllegalArgumentException();
            }

            // The 6 bytes are one length byte for each of the six fields, and the token length is
            // zero when no token is given.
            byte[] data = new byte[6 + GpUtil.getBaTotalLen(executableLoadFileAid, executableModuleAid,
                    applicationAid, applicationPrivileges, installParameters, installToken)];
            int i = 0, j = 0;

            data[i++] = (byte) executableLoadFileAid.length;
            j = executableLoadFileAid.length;
            System.arraycopy(executableLoadFileAid, 0, data, i, j);
            i += j;

            data[i++] = (byte) executableModuleAid.length;
            j = executableModuleAid.length;
            System.arraycopy(executableModuleAid, 0, data, i, j);
            i += j;

            data[i++] = (byte) applicationAid.length;
            j = applicationAid.length;
            System.arraycopy(applicationAid, 0, data, i, j);
            i += j;

            data[i++] = (byte) applicationPrivileges.length;
            j = applicationPrivileges.length;
            System.arraycopy(applicationPrivileges, 0, data, i, j);
            i += j;

            data[i++] = (byte) installParameters.length;
            j = installParameters.length;
            System.arraycopy(installParameters, 0, data, i, j);
            i += j;

            if (installToken != null && installToken.length != 0) {
                data[i++] = (byte) installToken.length;
                j = installToken.length;
                System.arraycopy(installToken, 0, data, i, j);
            }
            else {
				data[i++] = (byte) 0x00;
			}

            // P1 0x0C combines install (0x04) with make selectable (0x08) in one command.
            return installApdu(makeSelectable == true ? (byte) 0x0C : (byte) 0x04, (byte) 0x00, data, flag);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("InstallForInstall", e);
        }

    }

    /**
     * generate Install For-Load APDU Command <br>
     * 
     * @param loadFileAid
     * @param securityDomainAid
     * @param loadFileDataBlockHash
     * @param loadParameters
     * @param loadToken
     * @return
     * @throws GenerateAPDUException
     */
    public static final String installForLoad(String loadFileAid, String securityDomainAid,
            String loadFileDataBlockHash, String loadParameters, String loadToken, boolean flag) {

        return CrbUtil.ba2HexString(installForLoad(CrbUtil.hexString2Ba(loadFileAid), CrbUtil
                .hexString2Ba(securityDomainAid), CrbUtil.hexString2Ba(loadFileDataBlockHash), CrbUtil
                .hexString2Ba(loadParameters), CrbUtil.hexString2Ba(loadToken), flag));
    }

    /**
     * generate Install For-Load APDU Command <br>
     * 
     * @param loadFileAid
     * @param securityDomainAid
     * @param loadFileDataBlockHash
     * @param loadParameters
     * @param loadToken
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] installForLoad(byte[] loadFileAid, byte[] securityDomainAid,
            byte[] loadFileDataBlockHash, byte[] loadParameters, byte[] loadToken, boolean flag) {
        try {

            if (log.isDebugEnabled()) {
                log.debug("installForLoad parameters: ");
                log.debug(StringFormat.append("loadFileAid", loadFileAid));
                log.debug(StringFormat.append("securityDomainAid", securityDomainAid));
                log.debug(StringFormat.append("loadFileDataBlockHash", loadFileDataBlockHash));
                log.debug(StringFormat.append("loadParameters", loadParameters));
                log.debug(StringFormat.append("loadToken", loadToken));
            }

            if (loadFileAid == null || loadFileAid.length == 0) { throw new NullPointerException("loadFileAid"); }

            // The 5 bytes are length bytes for the five fields. Empty optional fields are written
            // as a single 0x00 length.
            byte[] data = new byte[5 + GpUtil.getBaTotalLen(loadFileAid, securityDomainAid, loadFileDataBlockHash,
                    loadParameters, loadToken)];

            int i = 0, j = 0;
            data[i++] = (byte) loadFileAid.length;
            j = loadFileAid.length;
            System.arraycopy(loadFileAid, 0, data, i, j);
            i += j;

            if (securityDomainAid == null || securityDomainAid.length == 0) {
                data[i++] = (byte) 0x00;
            }
            else {
                data[i++] = (byte) securityDomainAid.length;
                j = securityDomainAid.length;
                System.arraycopy(securityDomainAid, 0, data, i, j);
                i += j;
            }

            if (loadFileDataBlockHash == null || loadFileDataBlockHash.length == 0) {
                data[i++] = 0x00;
            }
            else {
                data[i++] = (byte) loadFileDataBlockHash.length;
                j = loadFileDataBlockHash.length;
                System.arraycopy(loadFileDataBlockHash, 0, data, i, j);
                i += j;
            }

            if (loadParameters == null || loadParameters.length == 0) {
                data[i++] = 0x00;
            }
            else {
                data[i++] = (byte) loadParameters.length;
                j = loadParameters.length;
                System.arraycopy(loadParameters, 0, data, i, j);
                i += j;
            }

            if (loadToken == null || loadToken.length == 0) {
                data[i++] = 0x00;
            }
            else {
                data[i++] = (byte) loadToken.length;
                j = loadToken.length;
                System.arraycopy(loadToken, 0, data, i, j);
            }

            // P1 0x02 selects INSTALL [for load].
            return installApdu((byte) 0x02, (byte) 0x00, data, flag);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("InstallForLoad", e);
        }
    }

    /**
     * generate Install For-Make Selectable APDU Command <br>
     * 
     * @param applicationAid
     * @param applicationPrivileges
     * @param selectableToken
     * @return
     * @throws GenerateAPDUException
     */
    public static final String installForMakeSelectable(String applicationAid, String applicationPrivileges,
            String selectableToken, boolean flag) {
        return CrbUtil.ba2HexString(installForMakeSelectable(CrbUtil.hexString2Ba(applicationAid), CrbUtil
                .hexString2Ba(applicationPrivileges), CrbUtil.hexString2Ba(selectableToken), flag));
    }

    /**
     * generate Install For-Make Selectable APDU Command <br>
     * 
     * @param applicationAid
     * @param applicationPrivileges
     * @param selectableToken
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] installForMakeSelectable(byte[] applicationAid, byte[] applicationPrivileges,
            byte[] selectableToken, boolean flag) {
        try {

            if (log.isDebugEnabled()) {
                log.debug("installForMakeSelectable parameters: ");
                log.debug(StringFormat.append("applicationAid", applicationAid));
                log.debug(StringFormat.append("applicationPrivileges", applicationPrivileges));
                log.debug(StringFormat.append("selectableToken", selectableToken));
            }

            if (applicationAid == null || applicationAid.length == 0 || applicationPrivileges == null
                    || applicationPrivileges.length == 0) { throw new NullPointerException(); }

            byte[] data = new byte[6 + GpUtil.getBaTotalLen(applicationAid, applicationPrivileges, selectableToken)];

            // first two bytes stay zero
            int i = 2, j;

            data[i++] = (byte) applicationAid.length;
            j = applicationAid.length;
            System.arraycopy(applicationAid, 0, data, i, j);
            i += j;
            data[i++] = (byte) applicationPrivileges.length;
            j = applicationPrivileges.length;
            System.arraycopy(applicationPrivileges, 0, data, i, j);
            i += j;
            // zero length byte
            i++;

            if (selectableToken != null && selectableToken.length != 0) {
                data[i++] = (byte) selectableToken.length;
                j = selectableToken.length;
                System.arraycopy(selectableToken, 0, data, i, j);
            }
            else {
				data[i++] = 0x00;
			}

            // P1 0x08 selects INSTALL [for make selectable].
            return installApdu((byte) 0x08, (byte) 0x00, data, flag);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("InstallForMakeSelectable", e);
        }
    }

    /**
     * generate Install For-Personalization APDU Command <br>
     * 
     * @param applicationAid
     * @return
     * @throws GenerateAPDUException
     */
    public static final String installForPersonalization(String applicationAid, boolean flag) {
        return CrbUtil.ba2HexString(installForPersonalization(CrbUtil.hexString2Ba(applicationAid), flag));
    }

    /**
     * generate Install For-Personalization APDU Command <br>
     * 
     * @param applicationAid
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] installForPersonalization(byte[] applicationAid, boolean flag) {
        try {

            if (log.isDebugEnabled()) {
                log.debug("installForPersonalization parameters: ");
                log.debug(StringFormat.append("applicationAid", applicationAid));
            }

            if (applicationAid == null || applicationAid.length == 0) { throw new NullPointerException(); }

            // The data is two zero lengths, the application AID with its length, and three
            // trailing zero lengths for privileges, parameters and token. That makes 6 bytes plus
            // the AID length.
            byte[] data = new byte[applicationAid.length + 6]; // Data
            // first two bytes stay zero
            int i = 2;
            data[i++] = (byte) applicationAid.length;
            System.arraycopy(applicationAid, 0, data, i, applicationAid.length);
            // P1 0x20 selects INSTALL [for personalization].
            return installApdu((byte) 0x20, (byte) 0x00, data, flag);
        }
    	  catch (Exception e) {
    		  throw new GenerateAPDUException("InstallForPersonalization", e);
      		} 

		}

			
    /**
     * load a CAP or IJC file into the Executable Load File which was specified by a previous <br>
     * INSTALL[for-load] command <br>
     * 
     * @param loadFileData
     * @return
     * @throws GenerateAPDUException
     */
    public static final List<String> load(String loadFileData, int blockSize, boolean flag) {
        List<byte[]> res = load(CrbUtil.hexString2Ba(loadFileData), blockSize, flag);
        List<String> tmp = new ArrayList<String>(res.size());
        for (byte[] ba : res) {
            tmp.add(CrbUtil.ba2HexString(ba));
        }
        return tmp;
    }

    /**
     * load a CAP or IJC file into the Executable Load File which was specified by a previous <br>
     * INSTALL[for-load] command <br>
     * 
     * @param loadFileData
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final List<byte[]> load(byte[] loadFileData, int blockSize, boolean flag) {
        try {

            if (log.isDebugEnabled()) {
                log.debug("load paramteres: ");
                log.debug(StringFormat.append("loadFileData", loadFileData));
                log.debug(StringFormat.append("blockSize", blockSize));
            }

            // blockSize is capped at 255 because it has to fit the single-byte length that the
            // unsigned masks below recover.
            if (loadFileData == null || loadFileData.length == 0 || blockSize < 1 || blockSize > 255) { throw new IllegalArgumentException(); }

            int totalLen = loadFileData.length;
            int cursor = 0;
            int count = 0;
            byte currLen;
            byte p1 = 0x00;

            List<byte[]> dataList = new ArrayList<byte[]>();

            while (cursor < totalLen) {
                // last apdu data
                if (totalLen - cursor > blockSize) {
                    currLen = (byte) blockSize;
                }
                else {
                    currLen = (byte) (totalLen - cursor);
                    p1 = (byte) 0x80;
                }
                // LOAD uses INS E8 and P2 is the block counter cast to a byte, so files needing
                // more than 256 blocks repeat block numbers. The flag adds a trailing Le of 0x00.
                dataList
                        .add(flag == true ? ApduCommand.generateAPDU((byte) 0x80, (byte) 0xE8, p1, (byte) count, loadFileData,
                                cursor, currLen & 0xff, (byte) 0x00) : ApduCommand
                                .generateAPDU((byte) 0x80, (byte) 0xE8, p1, (byte) count, loadFileData, cursor,
                                        currLen & 0xff));
                // Masking with 0xff matters because currLen is a byte. A blockSize of 200 becomes
                // -56 as a signed byte, and only the mask turns it back into 200 for the offset.
                cursor += currLen & 0xff;
                count++;
            }
            return dataList;
        }
        catch (Exception e) {
            throw new GenerateAPDUException("load", e);
        }
    }

    /**
     * generate put key apdu command<br>
     * 
     * @param keyVersionNum
     *            [1-127]
     * @param keyIdentifier
     *            [0-127]
     * @param keyDataField
     *            Context-specific parameters for this command
     * @param addNewKey
     *            true--new key set/version; false---added to the existing keyversion together
     * @param apduSize
     *            [0-255]
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final List<byte[]> putKey(int keyVersionNum, int keyIdentifier, List<KeyDataField> keyDataField,
            boolean addNewKey, int apduSize) {

        try {

            if (log.isDebugEnabled()) {
                log.debug("putKey parameters:");
                log.debug(StringFormat.append("keyVersionNum", keyVersionNum));
                log.debug(StringFormat.append("keyIdentifier", keyIdentifier));
                log.debug(StringFormat.append("addNewKey", addNewKey));
                log.debug(StringFormat.append("apduSize", apduSize));
                if (keyDataField != null) {
                    for (KeyDataField kdf : keyDataField) {
                        log.debug(StringFormat.append("KeyDataField", kdf.toString()));
                    }
                }
            }

            if (keyVersionNum < 0x01 || keyVersionNum > 0x7F) { throw new IllegalArgumentException(
                    "key version out of range(0x01~0x7F)!"); }

            if (keyIdentifier < 0x00 || keyIdentifier > 0x7F) { throw new IllegalArgumentException(
                    "key Identifier out of range(0x00~0x7F)!"); }

            if (keyDataField == null || keyDataField.isEmpty()) { throw new NullPointerException(
                    "keyDataField is null !"); }

            if (apduSize < 0 || apduSize > 0xFF) {
                throw new IllegalArgumentException("apduSize out of range!");
            }

            byte p1 = 0, p2 = 0;

            // P1 is 0 when a new key version is created. Otherwise it names the existing version
            // that the keys are added to.
            p1 = addNewKey ? (byte) 0 : (byte) keyVersionNum;

            int size = keyDataField.size();

            // Bit 0x80 in P2 tells the card that several keys are present. A single component
            // keeps only the 7-bit identifier.
            p2 = (size == 1) ? (byte) (keyIdentifier & 0x7F) : (byte) (keyIdentifier | 0x80);

            List<byte[]> lb = new ArrayList<byte[]>(3);

            // The buffer holds 256 bytes, matching the apduSize limit of 255 plus room for the
            // version byte.
            byte[] ba = new byte[0xFF + 1];
            int count = 0;
            ba[0] = (byte) keyVersionNum;

            int j = 0;
            for (KeyDataField kdf : keyDataField) {
                j++;
                byte[] tmp = kdf.encode();

                // Key components are packed greedily into a shared 256-byte buffer. The first
                // component sits after the leading key version byte, so it costs one extra byte in
                // count.
                if (tmp.length + count <= apduSize) {
                    // The offset count + 1 is used only for the first component, to skip ba[0],
                    // which holds the key version number.
                    System.arraycopy(tmp, 0, ba, j == 1 ? (count + 1) : count, tmp.length);
                    count += (j == 1 ? (tmp.length + 1) : tmp.length);

                    // Only the component that is last in the list triggers the final command
                    // without the 0x80 chaining bit. Earlier commands are emitted only when an
                    // overflow occurs.
                    if (j == size) {
                        lb.add(generateAPDU((byte) 0x80, (byte) 0xD8, p1, p2, ba, 0, count));
                    }
                }
                else {
                    // When the next component would overflow apduSize, the bytes gathered so far
                    // go out with bit 0x80 set in P1, marking that more PUT KEY commands follow.
                    // The buffer then restarts at offset 0, and continuation commands carry no
                    // version byte.
                    lb.add(generateAPDU((byte) 0x80, (byte) 0xD8, (byte) (0x80 | p1), p2, ba, 0, count));
                    System.arraycopy(tmp, 0, ba, 0, tmp.length);
                    count = tmp.length;
                    if (j == size) {
                        lb.add(generateAPDU((byte) 0x80, (byte) 0xD8, p1, p2, ba, 0, count));
                    }
                }
            }
            return lb;
        }
        catch (Exception e) {
            throw new GenerateAPDUException("putKey", e);
        }

    }

    public static final List<String> putKeyCommand(int keyVersionNum, int keyIdentifier,
            List<KeyDataField> keyDataField, boolean addNewKey, int apduSize) {
        List<byte[]> apdu  = putKey(keyVersionNum, keyIdentifier, keyDataField, addNewKey, apduSize);
        List<String> apduStr = new ArrayList<String>(apdu.size());
		for (byte[] barray : apdu ) {
			apduStr.add(CrbUtil.ba2HexString(barray));
		}
		return apduStr;
		
    	
    }
    
    /**
     * generate put key apdu command for an RSA public key<br>
     * 
     * @param keyVersionNum
     *            [1-127]
     * @param keyIdentifier
     *            [0-127]
     * @param modulesN
     *            modulus
     * @param exponentE
     *            public exponent
     * @param addNewKey
     *            true--new key set/version; false---added to the existing keyversion together
     * @param apduSize
     *            [0 - 255]
     * @return
     * @throws GenerateAPDUException
     */
    public static final List<String> putKeyForRsaKey(int keyVersionNum, int keyIdentifier, String modulesN,
            String exponentE, boolean addNewKey, int apduSize) {
        List<byte[]> apdu = putKeyForRsaKey(keyVersionNum, keyIdentifier, CrbUtil.hexString2Ba(modulesN), CrbUtil
                .hexString2Ba(exponentE), addNewKey, apduSize);
        List<String> apduStr = new ArrayList<String>(apdu.size());
		for (byte[] barray : apdu ) {
			apduStr.add(CrbUtil.ba2HexString(barray));
		}
		return apduStr;
    }

    /**
     * generate put key apdu command for an RSA public key<br>
     * 
     * @param keyVersionNum
     *            [1-127]
     * @param keyIdentifier
     *            [0-127]
     * @param modulesN
     *            modulus
     * @param exponentE
     *            public exponent
     * @param addNewKey
     *            true--new key set/version; false---added to the existing keyversion together
     * @param apduSize
     *            [0 - 255]
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final List<byte[]> putKeyForRsaKey(int keyVersionNum, int keyIdentifier, byte[] modulesN,
            byte[] exponentE, boolean addNewKey, int apduSize) {

        try {
            if (log.isDebugEnabled()) {
                log.debug("putKeyForRsaKey parameters:");
                log.debug(StringFormat.append("keyVersionNum", keyVersionNum));
                log.debug(StringFormat.append("keyIdentifier", keyIdentifier));
                log.debug(StringFormat.append("modulesN", modulesN));
                log.debug(StringFormat.append("exponentE", exponentE));
                log.debug(StringFormat.append("addNewKey", addNewKey));
                log.debug(StringFormat.append("apduSize", apduSize));
            }

            // The 6 extra bytes are the version byte plus tag and length for each of A1 (modulus)
            // and A0 (exponent). Each length is a single byte, so a component longer than 255
            // bytes would have its length truncated.
            int len = modulesN.length + exponentE.length + 6;
            byte[] apduData = new byte[len];

            int i = 0;
            apduData[i++] = (byte) keyVersionNum;
            apduData[i++] = (byte) 0xA1;
            apduData[i++] = (byte) modulesN.length;
            System.arraycopy(modulesN, 0, apduData, i, modulesN.length);
            i += modulesN.length;
            apduData[i++] = (byte) 0xA0;
            apduData[i++] = (byte) exponentE.length;
            System.arraycopy(exponentE, 0, apduData, i, exponentE.length);

            byte p1 = 0x00, p2 = 0x00;

            // An OR into zero only assigns the value. P1 is the existing version when the key is
            // added to that version, and 0 when a new version is created.
            p1 |= addNewKey ? 0x00 : (byte) keyVersionNum;
            // keyIdentifier is narrowed to a byte without any range check here, unlike in putKey.
            p2 |= keyIdentifier;

            List<byte[]> dataList = new ArrayList<byte[]>(2);
            // The RSA key is split into at most two commands. If the encoded data exceeds
            // apduSize, the first apduSize bytes go with the chaining bit 0x80 in P1 and all the
            // rest go in a second command. The rest is not re-checked against apduSize.
            if (len > apduSize) {
                dataList.add(generateAPDU((byte) 0x80, (byte) 0xD8, (byte) (0x80 | p1), p2, apduData, 0, apduSize));
                dataList.add(generateAPDU((byte) 0x80, (byte) 0xD8, p1, p2, apduData, apduSize, len - apduSize));
            }
            else {
                dataList.add(generateAPDU((byte) 0x80, (byte) 0xD8, p1, p2, apduData));
            }
            return dataList;
        }
        catch (Exception e) {
            throw new GenerateAPDUException("putKeyForRsaKey", e);
        }
    }

    /**
     * Select Card Content<br>
     * ISO7816 -- SELECT APDU: select application
     * 
     * @param aid
     * @param p2
     * @return
     * @throws GenerateAPDUException
     */
    public static final String select(String aid, byte p2) {
        return CrbUtil.ba2HexString(select(CrbUtil.hexString2Ba(aid), p2));
    }

    /**
     * Select Card Content<br>
     * ISO7816 -- SELECT APDU: select application
     * 
     * @param aid
     * @param p2
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] select(byte[] aid, byte p2) {

        try {
            if (log.isDebugEnabled()) {
                log.debug("select parameters:");
                log.debug(StringFormat.append("aid", aid));
                log.debug(StringFormat.append("p2", p2));
            }

            // With no AID, SELECT is sent with no data field and no Le.
            return (aid != null && aid.length != 0) ? selectApdu((byte) 0x04, p2, aid) : generateAPDU((byte) 0x00,
                    (byte) 0xA4, (byte) 0x04, p2);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("select", e);
        }
    }

    /**
     * SET STATUS<br>
     * 
     * @param p1
     * @param p2
     * @param aid
     * @return
     * @throws GenerateAPDUException
     */
    public static final String setStatus(byte p1, byte p2, String aid) {
        return CrbUtil.ba2HexString(setStatus(p1, p2, CrbUtil.hexString2Ba(aid)));
    }

    /**
     * SET STATUS<br>
     * 
     * @param p1
     * @param p2
     * @param aid
     * @return
     * @throws GenerateAPDUException
     */
    @SneakyThrows
    public static final byte[] setStatus(byte p1, byte p2, byte[] aid) {
        try {
            if (log.isDebugEnabled()) {
                log.debug("setStatus parameters:");
                log.debug(StringFormat.append("p1", p1));
                log.debug(StringFormat.append("p2", p2));
                log.debug(StringFormat.append("aid", aid));
            }
            // When bit 0x80 of P1 is set, the status applies to an application or security domain,
            // and an AID is required. Other P1 values may omit the AID.
            if ((p1 & 0x80) == 0x80 && (aid == null || aid.length == 0)) { 
            	throw new NullPointerException("aid."); }

            return setStatusApdu(p1, p2, aid == null ? null : aid);
        }
        catch (Exception e) {
            throw new GenerateAPDUException("setStatus", e);
        }
    }

    /**
     * Store Data<br>
     * 
     * @param data
     * @param apduSize
     * @return
     */
    public static final List<String> storeData(String data, int apduSize) {
        List<byte[]> res = storeData(CrbUtil.hexString2Ba(data), apduSize);
        List<String> tmp = new ArrayList<String>(res.size());
        for (byte[] bs : res) {
            tmp.add(CrbUtil.ba2HexString(bs));
        }
        return tmp;
    }

    /**
     * Store Data<br>
     * 
     * @param data
     * @param apduSize
     * @return
     */
    @SneakyThrows
    public static final List<byte[]> storeData(byte[] data, int apduSize) {
        try {
            if (log.isDebugEnabled()) {
                log.debug("storeData parameters:");
                log.debug(StringFormat.append("data", data));
                log.debug(StringFormat.append("apduSize", apduSize));
            }

            if (data == null || data.length == 0) { throw new NullPointerException("data."); }

            if (apduSize <= 0 || apduSize > 255) { throw new IllegalArgumentException("apduSize."); }

            int totalLen = data.length;
            int cursor = 0;
            int count = 0;
            byte currLen;
            byte p1 = 0x00;

            List<byte[]> dataList = new ArrayList<byte[]>(5);

            while (cursor < totalLen) {
                // last apdu data
                if (totalLen - cursor > apduSize) {
                    currLen = (byte) apduSize;
                }
                else {
                    currLen = (byte) (totalLen - cursor);
                    p1 = (byte) 0x80;
                }
                // Each block is a STORE DATA (INS E2) whose P2 is the block number, truncated to a
                // byte, so more than 256 blocks wrap the sequence. P1 gets 0x80 only on the final
                // block, which is the one that reaches the end of the data.
                dataList.add(ApduCommand.generateAPDU((byte) 0x80, (byte) 0xE2, p1, (byte) count, data, cursor,
                        currLen & 0xff));
                // The cursor advances by the full apduSize even on the final, shorter block. That
                // overshoot only ends the loop, because no block follows it.
                cursor += apduSize;
                count++;
            }
            return dataList;
        }
        catch (Exception e) {
            throw new GenerateAPDUException("storeData", e);
        }

    }

}
