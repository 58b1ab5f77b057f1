package com.mellebex.gp.token;

import com.mellebex.gp.abs.GpException;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.util.CrbUtil;
import com.mellebex.util.StringFormat;

import java.io.Serializable;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Builds the byte strings a token is computed over for each GlobalPlatform command. Every builder
 * puts the optional ICCID first, then P1, P2 and a one-byte length of what follows.
 */
public class GpToken221 implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private final static Logger log = Logger.getLogger(GpToken221.class);
    
    /**
     * Builds the data covered by a Delete Token.
     * 
     * @param iD - the AID of the instance or Executable Load File to delete
     * @param cRT - optional control reference template for digital signature, appended as is
     * @param deleteRelatedObjects - sets the delete option byte to 0x80 instead of 0x00
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    @SneakyThrows
    public static final byte[] deleteTokenData(byte[] iD, byte[] cRT,
            boolean deleteRelatedObjects, byte[] iCCID) {
        // All failures, including the argument checks below, come out wrapped in a GpException.
        // @SneakyThrows lets that checked exception leave without a throws clause.
        try {
            if (log.isDebugEnabled()) {
                log.debug("deleteTokenData parameters:");
                log.debug(StringFormat.append("aid", iD));
                log.debug(StringFormat.append(
                        "controlReferenceTemplateForDigitalSignature", cRT));
                log.debug(StringFormat.append("iccid", iCCID));
            }
            
            // The AID is the only mandatory field. A null or empty AID is rejected before any
            // sizing is done.
            if (iD == null || iD.length == 0) {
                throw new NullPointerException("aid.");
            }
            
            // The sum of the given arrays' lengths, ICCID included. The ICCID is later left out of
            // the length byte again.
            int totalLen = GpUtil.getBaTotalLen(new byte[][] { iD, cRT, iCCID });
            
            int offset = 0;
            // Five fixed bytes: P1, delete options, length, the 0x4F tag and the AID length. For
            // example, an 8-byte AID with no CRT and no ICCID gives 13 bytes.
            byte[] d = new byte[totalLen + 4 + 1];
            // A non-null but empty ICCID adds nothing here and also subtracts nothing from the
            // length byte, so both cases agree.
            if (iCCID != null && iCCID.length != 0) {
                System.arraycopy(iCCID, 0, d, offset, iCCID.length);
                offset += iCCID.length;
            }
            
            // P1 is always 0x00 here.
            d[offset++] = 0x00;
            
            // Delete Options
            d[offset++] = (deleteRelatedObjects ? (byte) 0x80 : (byte) 0x00);
            
            // length
            d[offset++] = (byte) (d.length - 3 - (iCCID == null ? 0
                    : iCCID.length));
            
            // 0x4F
            d[offset++] = 0x4F;
            d[offset++] = (byte) iD.length;
            System.arraycopy(iD, 0, d, offset, iD.length);
            offset += iD.length;
            
            // The CRT is copied with no length prefix of its own, so the caller passes it already
            // encoded.
            if (cRT != null) {
                System.arraycopy(cRT, 0, d, offset, cRT.length);
                offset += cRT.length;
            }
            return d;
        } catch (Exception e) {
            throw new GpException("deleteTokenData", e);
        }
    }
    
    /**
     * Builds the data covered by an Install [for extradition] Token.
     * 
     * @param securityAID - Security Domain AID
     * @param aiD - the AID of the application to extradite
     * @param extraditionParameter - optional extradition parameters
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    @SneakyThrows
    public static final byte[] installForExtraditionTokenData(
            byte[] securityAID, byte[] aiD, byte[] extraditionParameter,
            byte[] iCCID) {
        // Failures, including the checks below, are wrapped in a GpException.
        try {
            if (log.isDebugEnabled()) {
                log.debug("installForExtraditionTokenData parameters:");
                log.debug(StringFormat.append("securityDomainAid", securityAID));
                log.debug(StringFormat.append("aid", aiD));
                log.debug(StringFormat.append("extraditionParameters",
                        extraditionParameter));
                log.debug(StringFormat.append("iccid", iCCID));
            }
            
            // Both AIDs are mandatory. The extradition parameters and the ICCID may be null.
            if (securityAID == null || securityAID.length == 0) {
                throw new NullPointerException("securityAid");
            }
            
            if (aiD == null || aiD.length == 0) {
                throw new NullPointerException("aid.");
            }
            
            int totalLen = GpUtil.getBaTotalLen(new byte[][] { securityAID, aiD,
                    extraditionParameter, iCCID });
            
            int offset = 0;
            // Three header bytes plus five length bytes: the SD AID length, an empty field, the
            // application AID length, another empty field and the parameter length. For example,
            // an 8-byte SD AID and a 9-byte AID with no parameters and no ICCID give 25 bytes,
            // with a length byte of 22.
            byte[] d = new byte[totalLen + 5 + 3];
            
            if (iCCID != null && iCCID.length != 0) {
                System.arraycopy(iCCID, 0, d, offset, iCCID.length);
                offset += iCCID.length;
            }
            
            // instruction & length
            d[offset++] = 0x10;// P1
            d[offset++] = 0x00;// p2
            // Covers everything after P1, P2 and this byte, without the ICCID. Only the low 8 bits
            // are kept.
            d[offset++] = (byte) (d.length - 3 - (iCCID == null ? 0
                    : iCCID.length));
            
            // each AID is followed by an empty (zero length) field
            d[offset++] = (byte) securityAID.length;
            System.arraycopy(securityAID, 0, d, offset, securityAID.length);
            // The extra 1 skips a byte that stays 0x00, giving a zero-length field after the SD
            // AID.
            offset += securityAID.length + 1;
            d[offset++] = (byte) aiD.length;
            System.arraycopy(aiD, 0, d, offset, aiD.length);
            // The same zero-length field follows the application AID.
            offset += aiD.length + 1;
            // Without parameters the last byte stays 0x00, so the parameter field still appears
            // with length zero.
            if (extraditionParameter != null) {
                d[offset++] = (byte) extraditionParameter.length;
                System.arraycopy(extraditionParameter, 0, d, offset,
                        extraditionParameter.length);
            }
            return d;
        } catch (Exception e) {
            throw new GpException("installForExtraditionTokenData", e);
        }
    }
    
    /**
     * Builds the Install [for load] token data (P1 = 0x02, P2 = 0x01) followed by the
     * Install [for install and make selectable] token data (P1 = 0x0C, P2 = 0x03).
     * The ICCID is placed only once, in front of the whole data.
     * 
     * @param lOADFileAID - the AID of the Executable Load File
     * @param installSDAID - the AID of the associated Security Domain, may be null
     * @param loadFileDataBlockHash - the 20 byte Load File Data Block Hash
     * @param installLoadParameters - optional load parameters
     * @param eXAID - the AID of the Executable Module
     * @param iSDAID - the AID of the Application Instance to install
     * @param applicationPrivileges - the Privileges of the Application Instance
     * @param installParameter - optional install parameters
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    public static final byte[] installForLoadAndInstallAndMakeSelectableTokenData(
            byte[] lOADFileAID, byte[] installSDAID,
            byte[] loadFileDataBlockHash, byte[] installLoadParameters,
            byte[] eXAID, byte[] iSDAID, byte[] applicationPrivileges,
            byte[] installParameter, byte[] iCCID) throws GpException {
        // Both parts are built with the ICCID. The copy of it at the head of the install part is
        // cut off below, so it appears only once, in front of the load part.
        try {
            byte[] loadData = installForLoadTokenData(
                    (byte) 0x02,
                    (byte) 0x01,
                    lOADFileAID,
                    installSDAID,
                    loadFileDataBlockHash,
                    installLoadParameters,
                    iCCID);
            
            byte[] installData = installForInstallTokenData(
                    (byte) 0x0c,
                    (byte) 0x03,
                    lOADFileAID,
                    eXAID,
                    iSDAID,
                    applicationPrivileges,
                    installParameter,
                    iCCID);
            
            // Zero for both a null and an empty ICCID, because neither builder writes an ICCID in
            // those cases.
            int hasICCID = 0;
            if (iCCID == null) {
                hasICCID = 0;
            } else {
                hasICCID = iCCID.length;
            }
            // The result is the load data, ICCID included, followed directly by the install data
            // from its P1 onward.
            byte[] d = new byte[installData.length + loadData.length - hasICCID];
            System.arraycopy(loadData, 0, d, 0, loadData.length);
            System.arraycopy(installData, hasICCID, d, loadData.length,
                    installData.length - hasICCID);
            return d;
        } catch (Exception e) {
            throw new GpException(
                    "installForLoadAndInstallAndMakeSelectableTokenData", e);
        }
    }
    
    /**
     * Builds the data covered by an Install [for load] Token.
     * 
     * @param installForLoad - P1
     * @param installParameter - P2
     * @param lOADFileAID - the AID of the Executable Load File
     * @param securityDomainAID - the AID of the Security Domain that is to be associated to the
     *        Executable Load File, or null (an empty field is written)
     * @param loadFileDataBlockHash - the Load File Data Block Hash, must be 20 bytes long
     * @param installLoadParameters - optional load parameters, converted to BER-TLV length format
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    @SneakyThrows
    public static final byte[] installForLoadTokenData(byte installForLoad,
            byte installParameter, byte[] lOADFileAID,
            byte[] securityDomainAID, byte[] loadFileDataBlockHash,
            byte[] installLoadParameters, byte[] iCCID) {
        // Failures are wrapped in a GpException.
        try {
            if (log.isDebugEnabled()) {
                log.debug("installForLoadTokenData parameters:");
                log.debug(StringFormat.append("p1", installForLoad));
                log.debug(StringFormat.append("p2", installParameter));
                log.debug(StringFormat
                        .append("executableLoadFileAid", lOADFileAID));
                log.debug(StringFormat.append("securityDomainAid",
                        securityDomainAID));
                log.debug(StringFormat.append("loadFileDataBlockHash",
                        loadFileDataBlockHash));
                log.debug(StringFormat.append("loadParameters",
                        installLoadParameters));
                log.debug(StringFormat.append("iccid", iCCID));
            }
            
            if (lOADFileAID == null || lOADFileAID.length == 0) {
                throw new NullPointerException("executeableLoadFileAid.");
            }
            
            // The hash must be exactly 20 bytes. Any other length, or null, is rejected.
            if (loadFileDataBlockHash == null || loadFileDataBlockHash.length != 20) {
                throw new IllegalArgumentException("loadFileDataBlockHash.");
            }
            
            // one length byte for absent load parameters
            int liLen = 1;
            // Once converted, the load parameters carry their own length encoding, so no separate
            // length byte is reserved. When they are absent, one byte stays 0x00 and stands for an
            // empty field.
            if (installLoadParameters != null) {
                installLoadParameters = CrbUtil
                        .convertToBerTlvFormat(installLoadParameters);
                liLen = 0;
            }
            
            int totalLen = GpUtil.getBaTotalLen(new byte[][] { lOADFileAID,
                    securityDomainAID, loadFileDataBlockHash,
                    installLoadParameters, iCCID });
            
            int offset = 0;
            // Six fixed bytes: P1, P2, the length byte, and the length bytes of the load file AID,
            // the SD AID and the hash. For example, a 7-byte load file AID with no SD AID,
            // parameters or ICCID gives 7 + 20 + 6 + 1 = 34 bytes, with a length byte of 31.
            byte[] d = new byte[totalLen + 4 + 2 + liLen];
            
            if (iCCID != null && iCCID.length != 0) {
                System.arraycopy(iCCID, 0, d, offset, iCCID.length);
                offset += iCCID.length;
            }
            
            // p1 & P2
            d[offset++] = installForLoad;
            d[offset++] = installParameter;
            // Covers everything after P1, P2 and this byte, without the ICCID. Only the low 8 bits
            // are kept.
            d[offset++] = (byte) (d.length - 3 - (iCCID == null ? 0
                    : iCCID.length));
            
            d[offset++] = (byte) lOADFileAID.length;
            System.arraycopy(lOADFileAID, 0, d, offset, lOADFileAID.length);
            offset += lOADFileAID.length;
            
            if (securityDomainAID != null) {
                d[offset++] = (byte) securityDomainAID.length;
                System.arraycopy(securityDomainAID, 0, d, offset,
                        securityDomainAID.length);
                offset += securityDomainAID.length;
            } else {
                // A null SD AID leaves its length byte at 0x00, which is a zero-length field. That
                // byte is already counted in the fixed six.
                offset++;
            }
            d[offset++] = (byte) loadFileDataBlockHash.length;
            System.arraycopy(loadFileDataBlockHash, 0, d, offset,
                    loadFileDataBlockHash.length);
            offset += loadFileDataBlockHash.length;
            if (installLoadParameters != null) {
                System.arraycopy(installLoadParameters, 0, d, offset,
                        installLoadParameters.length);
            }
            return d;
        } catch (Exception e) {
            throw new GpException("installForLoadTokenData", e);
        }
    }
    
    /**
     * Builds the data covered by an Install [for load] Token with P1 = 0x02 and P2 = 0x00.
     * 
     * @param lOADFileAID - the AID of the Executable Load File
     * @param securityDomainAID - the AID of the associated Security Domain, may be null
     * @param loadFileDataBlockHash - the Load File Data Block Hash, must be 20 bytes long
     * @param installLoadParameters - optional load parameters
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    public static final byte[] installForLoadTokenData(byte[] lOADFileAID,
            byte[] securityDomainAID, byte[] loadFileDataBlockHash,
            byte[] installLoadParameters, byte[] iCCID) {
        // P1 0x02 with P2 0x00. The combined load-and-install builder uses P2 0x01 instead.
        return installForLoadTokenData(
                (byte) 0x02,
                (byte) 0x00,
                lOADFileAID,
                securityDomainAID,
                loadFileDataBlockHash,
                installLoadParameters,
                iCCID);
    }
    
    /**
     * Builds the data covered by an Install [for install] Token.
     * 
     * @param installForInstallAndMakeSelectable - P1
     * @param P2 - P2
     * @param lodFileAID - the AID of the Executable Load File
     * @param eXEAID - the AID of the Executable Module
     * @param iSDAID - the AID of the Application Instance to install
     * @param privileges - the Privileges of the Application Instance
     * @param versionGPtoken - optional install parameters, converted to BER-TLV length format
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    @SneakyThrows
    public static final byte[] installForInstallTokenData(
            byte installForInstallAndMakeSelectable, byte P2, byte[] lodFileAID, byte[] eXEAID,
            byte[] iSDAID, byte[] privileges, byte[] versionGPtoken, byte[] iCCID) {
        // Failures, including the four mandatory-field checks, are wrapped in a GpException.
        try {
            if (log.isDebugEnabled()) {
                log.debug("installForInstallTokenData parameters:");
                log.debug(StringFormat.append("p1", installForInstallAndMakeSelectable));
                log.debug(StringFormat.append("p2", P2));
                log.debug(StringFormat.append("executableLoadFileAid", lodFileAID));
                log.debug(StringFormat.append("executableModuleAid", eXEAID));
                log.debug(StringFormat.append("instanceAid", iSDAID));
                log.debug(StringFormat.append("privileges", privileges));
                log.debug(StringFormat.append("installParameters", versionGPtoken));
                log.debug(StringFormat.append("iccid", iCCID));
            }
            
            if (lodFileAID == null || lodFileAID.length == 0) {
                throw new NullPointerException("executeableLoadFileAid.");
            }
            
            if (eXEAID == null || eXEAID.length == 0) {
                throw new NullPointerException("ExecutableModuleAid.");
            }
            
            if (iSDAID == null || iSDAID.length == 0) {
                throw new NullPointerException("instanceAid.");
            }
            
            if (privileges == null || privileges.length == 0) {
                throw new NullPointerException("privileges.");
            }
            
            // The same rule as for the load parameters: converted install parameters carry their
            // own length, and absent ones leave one 0x00 byte.
            int liLen = 1;
            if (versionGPtoken != null) {
                versionGPtoken = CrbUtil.convertToBerTlvFormat(versionGPtoken);
                liLen = 0;
            }
            
            // For example, AIDs of 7, 8 and 9 bytes, 1 privilege byte, no parameters and no ICCID
            // give 25 + 3 + 4 + 1 = 33 bytes, with a length byte of 30.
            int totalLen = GpUtil.getBaTotalLen(new byte[][] { lodFileAID, eXEAID,
                    iSDAID, privileges, versionGPtoken, iCCID })
                    + 3 + 4 + liLen;// 3: P1, P2 and length
                    // 4: length bytes of package aid, module aid, instance aid and privileges
            
            int offset = 0;
            byte[] d = new byte[totalLen];
            
            if (iCCID != null && iCCID.length != 0) {
                System.arraycopy(iCCID, 0, d, offset, iCCID.length);
                offset += iCCID.length;
            }
            
            // install flag
            d[offset++] = installForInstallAndMakeSelectable;
            d[offset++] = P2;
            // Covers everything after P1, P2 and this byte, without the ICCID. Only the low 8 bits
            // are kept.
            d[offset++] = (byte) (d.length - 3 - (iCCID == null ? 0
                    : iCCID.length));
            
            // package aid lenth &value
            d[offset++] = (byte) lodFileAID.length;
            System.arraycopy(lodFileAID, 0, d, offset, lodFileAID.length);
            offset += lodFileAID.length;
            
            // module aid lenth &value
            d[offset++] = (byte) eXEAID.length;
            System.arraycopy(eXEAID, 0, d, offset, eXEAID.length);
            offset += eXEAID.length;
            
            // iSDAID aid lenth &value
            d[offset++] = (byte) iSDAID.length;
            System.arraycopy(iSDAID, 0, d, offset, iSDAID.length);
            offset += iSDAID.length;
            
            // privileges lenth &value
            d[offset++] = (byte) privileges.length;
            System.arraycopy(privileges, 0, d, offset, privileges.length);
            offset += privileges.length;
            
            // install parameters
            if (versionGPtoken != null) {
                System.arraycopy(versionGPtoken, 0, d, offset,
                        versionGPtoken.length);
            }
            return d;
        } catch (Exception e) {
            throw new GpException("installForInstallTokenData", e);
        }
    }
    
    /**
     * Builds the data covered by an Install [for install] Token with P1 = 0x04 and P2 = 0x00.
     * 
     * @param lodFileAID - the AID of the Executable Load File
     * @param eXEAID - the AID of the Executable Module
     * @param iSDAID - the AID of the Application Instance to install
     * @param privileges - the Privileges of the Application Instance
     * @param versionGPInstallParameter - optional install parameters
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    public static final byte[] installForInstallTokenData(
            byte[] lodFileAID, byte[] eXEAID, byte[] iSDAID,
            byte[] privileges, byte[] versionGPInstallParameter, byte[] iCCID) {
        // P1 0x04 with P2 0x00. The combined builder passes 0x0C and 0x03 instead.
        return installForInstallTokenData(
                (byte) 0x04,
                (byte) 0x00,
                lodFileAID,
                eXEAID,
                iSDAID,
                privileges,
                versionGPInstallParameter,
                iCCID);
    }
    
    /**
     * Builds the data covered by an Install [for make selectable] Token.
     * 
     * @param iNSTANCEAID - the instance AID
     * @param applicationPrivileges - the Privileges of the Application Instance
     * @param MAKE_SELECTABLE_GPv2_1_ParameterField - optional make selectable parameters
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    @SneakyThrows
    public static final byte[] installForMakeSelectableTokenData(
            byte[] iNSTANCEAID, byte[] applicationPrivileges,
            byte[] MAKE_SELECTABLE_GPv2_1_ParameterField, byte[] iCCID) {
        // Failures are wrapped in a GpException.
        try {
            if (log.isDebugEnabled()) {
                log.debug("installForMakeSelectableTokenData parameters:");
                log.debug(StringFormat.append("instanceAid", iNSTANCEAID));
                log.debug(StringFormat.append("privileges", applicationPrivileges));
                log.debug(StringFormat.append("makeSelectableParameters",
                        MAKE_SELECTABLE_GPv2_1_ParameterField));
                log.debug(StringFormat.append("iccid", iCCID));
            }
            
            if (iNSTANCEAID == null || iNSTANCEAID.length == 0) {
                throw new NullPointerException("instanceAid.");
            }
            
            if (applicationPrivileges == null || applicationPrivileges.length == 0) {
                throw new NullPointerException("privileges.");
            }
            
            int totalLen = GpUtil.getBaTotalLen(new byte[][] { iNSTANCEAID,
                    applicationPrivileges, MAKE_SELECTABLE_GPv2_1_ParameterField,
                    iCCID });
            
            int offset = 0;
            // Three header bytes plus five length bytes: two empty fields, the instance AID
            // length, the privileges length and the parameter length.
            byte[] d = new byte[totalLen + 5 + 3];
            if (iCCID != null && iCCID.length != 0) {
                System.arraycopy(iCCID, 0, d, offset, iCCID.length);
                offset += iCCID.length;
            }
            // p1 &p2
            d[offset++] = 0x08;
            d[offset++] = 0x00;
            // Covers everything after P1, P2 and this byte, without the ICCID. Only the low 8 bits
            // are kept.
            d[offset++] = (byte) (d.length - 3 - (iCCID == null ? 0
                    : iCCID.length));
            // two empty (zero length) fields
            offset += 2;
            d[offset++] = (byte) iNSTANCEAID.length;
            System.arraycopy(iNSTANCEAID, 0, d, offset, iNSTANCEAID.length);
            offset += iNSTANCEAID.length;
            d[offset++] = (byte) applicationPrivileges.length;
            System.arraycopy(applicationPrivileges, 0, d, offset,
                    applicationPrivileges.length);
            offset += applicationPrivileges.length;
            // Without parameters the final byte stays 0x00, which is a zero-length parameter
            // field.
            if (MAKE_SELECTABLE_GPv2_1_ParameterField != null) {
                d[offset++] = (byte) MAKE_SELECTABLE_GPv2_1_ParameterField.length;
                System.arraycopy(MAKE_SELECTABLE_GPv2_1_ParameterField,
                        0,
                        d,
                        offset,
                        MAKE_SELECTABLE_GPv2_1_ParameterField.length);
            }
            return d;
        } catch (Exception e) {
            throw new GpException("installForMakeSelectableTokenData", e);
        }
    }
    
    /**
     * Builds the data covered by an Install [for registry update] Token.
     * 
     * @param securityDomainAID - optional Security Domain AID
     * @param registryUpdateData - the application AID
     * @param applicationPrivileges - optional privileges
     * @param installationParameter - optional registry update parameters
     * @param iCCID - optional ICCID placed in front of the token data
     * @return the token data
     */
    @SneakyThrows
    public static final byte[] installForRegistryUpdateTokenData(
            byte[] securityDomainAID, byte[] registryUpdateData,
            byte[] applicationPrivileges, byte[] installationParameter,
            byte[] iCCID) {
        // Failures are wrapped in a GpException.
        try {
            if (log.isDebugEnabled()) {
                log.debug("installForRegistryUpdateTokenData parameters:");
                log.debug(StringFormat.append("securityDomainAid", securityDomainAID));
                log.debug(StringFormat.append("applicationAid", registryUpdateData));
                log.debug(StringFormat.append("privileges", applicationPrivileges));
                log.debug(StringFormat.append("registryUpdateParameters",
                        installationParameter));
                log.debug(StringFormat.append("iccid", iCCID));
            }
            
            // Only the application AID is mandatory. A missing SD AID, privileges or parameters
            // still take one zero length byte each.
            if (registryUpdateData == null || registryUpdateData.length == 0) {
                throw new NullPointerException("registryUpdateToken.");
            }
            
            int totalLen = GpUtil.getBaTotalLen(new byte[][] { securityDomainAID,
                    registryUpdateData, applicationPrivileges,
                    installationParameter, iCCID });
            
            int offset = 0;
            // Three header bytes plus five length bytes: the SD AID length, an empty field, the
            // application AID length, the privileges length and the parameter length.
            byte[] d = new byte[totalLen + 5 + 3];
            
            if (iCCID != null && iCCID.length != 0) {
                System.arraycopy(iCCID, 0, d, offset, iCCID.length);
                offset += iCCID.length;
            }
            
            // p1 & P2
            d[offset++] = 0x40;
            d[offset++] = 0x00;
            // Covers everything after P1, P2 and this byte, without the ICCID. Only the low 8 bits
            // are kept.
            d[offset++] = (byte) (d.length - 3 - (iCCID == null ? 0
                    : iCCID.length));
            
            // security domain AID followed by an empty (zero length) field
            if (securityDomainAID != null) {
                d[offset++] = (byte) securityDomainAID.length;
                System.arraycopy(securityDomainAID, 0, d, offset,
                        securityDomainAID.length);
                offset += securityDomainAID.length + 1;
            } else {
                // Without an SD AID, both its length and the following field stay zero-length.
                offset += 2;
            }
            
            d[offset++] = (byte) registryUpdateData.length;
            System.arraycopy(registryUpdateData, 0, d, offset,
                    registryUpdateData.length);
            offset += registryUpdateData.length;
            
            if (applicationPrivileges != null) {
                d[offset++] = (byte) applicationPrivileges.length;
                System.arraycopy(applicationPrivileges, 0, d, offset,
                        applicationPrivileges.length);
                offset += applicationPrivileges.length;
            } else {
                // Absent privileges leave a single 0x00 length byte.
                offset++;
            }
            
            // Absent parameters leave the final byte at 0x00.
            if (installationParameter != null) {
                d[offset++] = (byte) installationParameter.length;
                System.arraycopy(installationParameter,
                        0,
                        d,
                        offset,
                        installationParameter.length);
            }
            return d;
        } catch (Exception e) {
            throw new GpException("installForRegistryUpdateTokenData", e);
        }
    }
}
