/*
 * Checks the card-management and over-the-air library against fixed test vectors and, where no
 * vector is fixed, against the same computation done with javax.crypto. b and h convert between
 * hex and bytes, jce runs DES or two-key triple DES with a zero IV, and lastBlock takes the final
 * 8-byte block, which together rebuild CBC MACs and checksums. The tests cover secure channel
 * sessions, GlobalPlatform commands and responses, delegated management receipts, CAP and JAR
 * parsing, secured SMS and CAT_TP packets with their proofs of receipt, SMS-DELIVER and time
 * stamps, ADN and TLV coding, log filtering and logger set-up. CAP and JAR files are written into
 * the TemporaryFolder rule, and the HSM path runs against a local Hsm server that its test stops
 * itself.
 */
package com.mellebex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mellebex.etsi.ts102223.BufferSize;
import com.mellebex.etsi.ts102223.ChannelData;
import com.mellebex.etsi.ts102223.TransportLevel;
import com.mellebex.etsi.ts102226.Push4CatTp;
import com.mellebex.etsi.ts102226.Push4GprsBip;
import com.mellebex.gp.abs.AbsSCP;
import com.mellebex.gp.abs.ScpFactory;
import com.mellebex.gp.apdu.GpApduCommand211;
import com.mellebex.gp.apdu.GpApduCommand221;
import com.mellebex.gp.bean.ApplicationInformationData;
import com.mellebex.gp.bean.KeyDataField;
import com.mellebex.gp.bean.ScpInfo;
import com.mellebex.gp.cap.CapFileInfo;
import com.mellebex.gp.cap.ConvertCapFile;
import com.mellebex.gp.parser.GpDecoder;
import com.mellebex.gp.parser.GpEncoder;
import com.mellebex.gp.token.GpReceipt221;
import com.mellebex.gp.token.GpToken221;
import com.mellebex.gp.util.GpUtil;
import com.mellebex.hsm.Jmj;
import com.mellebex.iso.ts7816.BERTLV;
import com.mellebex.iso.ts7816.ConstructedTLV;
import com.mellebex.iso.ts7816.SimpleTLV;
import com.mellebex.jc.JarCap;
import com.mellebex.jc.JarManifestCapInfo;
import com.mellebex.jc.PackageVersion;
import com.mellebex.log.LogInit;
import com.mellebex.thirdgpp.ts0340.Address;
import com.mellebex.thirdgpp.ts0340.SCTimeStamp;
import com.mellebex.thirdgpp.ts0340.SmsDeliver;
import com.mellebex.thirdgpp.ts0348.CatTpPackager;
import com.mellebex.thirdgpp.ts0348.CommandHeader;
import com.mellebex.thirdgpp.ts0348.SmsPackager;
import com.mellebex.thirdgpp.ts0348.resp.AirResponseBean;
import com.mellebex.thirdgpp.ts0348.resp.GpSmsResponsePackage;
import com.mellebex.thirdgpp.ts1111.ADN;
import com.mellebex.tools.security.Cryptographic;
import com.mellebex.util.CrbUtil;

import standin.Hsm;

/** The library's jobs against the values the GlobalPlatform, ETSI and 3GPP texts fix. */
public class MellebexTest {
    /** the GlobalPlatform test key */
    static final String K = "404142434445464748494A4B4C4D4E4F";

    /**
     * JUnit creates a new folder for each test and deletes it afterwards, so the written CAP and
     * JAR files never outlive a test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static byte[] b(String hex) {
        return CrbUtil.hexString2Ba(hex);
    }

    static String h(byte[] data) {
        return CrbUtil.ba2HexString(data);
    }

    /** javax.crypto with a zero IV and no padding: "DES/CBC", "DES/ECB" or two-key "DESede/CBC" */
    static String jce(int mode, String transformation, String key, String data) throws Exception {
        // The text before the slash names the key algorithm: "DESede/CBC" gives "DESede".
        String algorithm = transformation.substring(0, transformation.indexOf('/'));
        // A two-key triple-DES key is widened to three keys by appending its first 8 bytes: K's 32
        // hex characters plus its first 16 give 48, so 24 bytes.
        SecretKeySpec spec = new SecretKeySpec(b(algorithm.equals("DESede") ? key + key.substring(0, 16) : key), algorithm);
        Cipher cipher = Cipher.getInstance(transformation + "/NoPadding");
        // CBC gets an all-zero 8-byte IV, while ECB takes none.
        if (transformation.endsWith("CBC")) {
            cipher.init(mode, spec, new IvParameterSpec(new byte[8]));
        } else {
            cipher.init(mode, spec);
        }
        return h(cipher.doFinal(b(data)));
    }

    static String lastBlock(String hex) {
        // The last 16 hex characters are the last 8-byte block, which for CBC output is the MAC.
        return hex.substring(hex.length() - 16);
    }

    private static AbsSCP scp02(byte level) {
        // K is used for all three static keys and only the security level changes, and the 8-byte
        // value matches the one passed to initializeUpdate in globalPlatform211Commands.
        return ScpFactory.createSCP(new ScpInfo(K, K, K, "0102030405060708",
                "00000000000000000000FF02000AA1A2A3A4A5A65CBC389E6F0B63A2", level, (byte) 0x15));
    }

    @Test
    public void scp02SessionKeysCryptogramsAndWrapping() throws Exception {
        AbsSCP scp = scp02((byte) 0x01);
        assertEquals("339F1D7F5D5841EB034F5CE234557894", h(scp.getSessionKey().getSencSessionKey()));
        assertEquals("C6713F31B8DC1F8905DFECB4065CB81E", h(scp.getSessionKey().getSmacSessionKey()));
        assertEquals("06E72D52EEFBD1D8DB5C230C3F2B56E9", h(scp.getSessionKey().getSdekSessionKey()));
        assertTrue(scp.isValidCardAuthenticationCryptogram());
        assertEquals("848201001085B6883C80A0C70A83527189D32E837E", scp.generateExternalAuthenticateAPDU());
        assertEquals("84F280000A4F009C0EA3190FF4E50E", h(scp.generateSecurityMessageAPDU(b("80F28000024F00"))));

        // Level 0x03 changes both the EXTERNAL AUTHENTICATE command and the wrapped GET STATUS,
        // which now carries encrypted data.
        AbsSCP encrypting = scp02((byte) 0x03);
        assertEquals("848203001085B6883C80A0C70A53B0C422CAE81AB9", encrypting.generateExternalAuthenticateAPDU());
        assertEquals("84F28000100BFEB169E90962B33EF097490B204933",
                h(encrypting.generateSecurityMessageAPDU(b("80F28000024F00"))));

        // The card response differs from scp02's only in its last byte (A2 to A3), so the card
        // cryptogram no longer verifies.
        AbsSCP wrong = ScpFactory.createSCP(new ScpInfo(K, K, K, "0102030405060708",
                "00000000000000000000FF02000AA1A2A3A4A5A65CBC389E6F0B63A3", (byte) 1, (byte) 0x15));
        assertFalse(wrong.isValidCardAuthenticationCryptogram());
    }

    @Test
    public void aCMacWrappedCommandKeepsItsLe() throws Exception {
        AbsSCP scp = scp02((byte) 0x01);
        // EXTERNAL AUTHENTICATE runs first, in the order a session uses, before a command is
        // wrapped.
        scp.generateExternalAuthenticateAPDU();
        // Header of 4 bytes, Lc 02, 2 data bytes, then Le 10.
        byte[] wrapped = scp.generateSecurityMessageAPDU(b("80F28000024F0010"));
        assertEquals("84F280000A4F00", h(wrapped).substring(0, 14));
        // 16 = 5 header bytes + 2 data bytes + 8 MAC bytes + 1 Le byte, with Lc raised to 0A = 2 +
        // 8.
        assertEquals(16, wrapped.length);
        // Hex offset 30 is byte 15, the last one, so Le stays at the end after the MAC.
        assertEquals("10", h(wrapped).substring(30));
    }

    @Test
    public void scp01SessionKeysAndExternalAuthenticate() throws Exception {
        AbsSCP scp = ScpFactory.createSCP(new ScpInfo(K, K, K, "0102030405060708",
                "00000000000000000000FF01A1A2A3A4A5A6A7A87B7DEC5686AF0BFC", (byte) 0x01, (byte) 0x05));
        assertEquals("82D6CD2711B977F52EEB308BAF8464C0", h(scp.getSessionKey().getSencSessionKey()));
        assertTrue(scp.isValidCardAuthenticationCryptogram());
        assertEquals("8482010010462BFC0D6B4447CF06B2D02FCE786F8A", scp.generateExternalAuthenticateAPDU());

        // C-ENC over the length byte and 7 data bytes: one whole block, so no padding (GP 2.1.1)
        AbsSCP encrypting = ScpFactory.createSCP(new ScpInfo(K, K, K, "0102030405060708",
                "00000000000000000000FF01A1A2A3A4A5A6A7A87B7DEC5686AF0BFC", (byte) 0x03, (byte) 0x05));
        String sEnc = h(encrypting.getSessionKey().getSencSessionKey());
        String sMac = h(encrypting.getSessionKey().getSmacSessionKey());
        // The MAC input is the header with CLA 84 and Lc 0F (7 data bytes plus the 8-byte MAC),
        // the 7 data bytes, then 80000000: 12 + 4 = 16 bytes, two whole blocks.
        String cMac = lastBlock(jce(Cipher.ENCRYPT_MODE, "DESede/CBC", sMac, "84E200000F01020304050607" + "80000000"));
        // Lc 10 = 16 = 8 ciphertext bytes + 8 MAC bytes, and the ciphertext covers the length byte
        // and the data as one block.
        assertEquals("84E2000010" + jce(Cipher.ENCRYPT_MODE, "DESede/CBC", sEnc, "0701020304050607") + cMac,
                h(encrypting.generateSecurityMessageAPDU(b("80E200000701020304050607"))));
    }

    @Test
    public void globalPlatform211Commands() throws Exception {
        assertEquals("00A4040008A000000003000000", GpApduCommand211.select("A000000003000000", (byte) 0));
        // Without an AID the command is only the four header bytes, with no Lc.
        assertEquals("00A40400", GpApduCommand211.select((String) null, (byte) 0));
        assertEquals("80E40080094F07A0000000620101", GpApduCommand211.deleteApplication("A0000000620101", true));
        assertEquals("80E4000006D00102D20101", GpApduCommand211.deleteKey(1, 2, true));
        assertEquals("80E602001407A000000062010108A000000003000000000000",
                GpApduCommand211.installForLoad("A0000000620101", "A000000003000000", null, null, null, false));
        assertEquals("80E60C002007A000000062010108A00000006201010108A000000062010101010002C90000",
                GpApduCommand211.installForInstall("A0000000620101", "A000000062010101", "A000000062010101", "00",
                        "C900", null, true, false));
        assertEquals("80CA006600", GpApduCommand211.getData(0x00, 0x66, null));
        assertEquals("00C0000000", GpApduCommand211.getResponse(0));
        assertEquals("80F24000024F00", GpApduCommand211.getStatus((String) null, (byte) 0x40, (byte) 0));
        assertEquals("80F0400708A000000062010101", GpApduCommand211.setStatus((byte) 0x40, (byte) 0x07, "A000000062010101"));
        // Five bytes in blocks of 3 give two commands: P1 80 marks the last block and P2 counts
        // the blocks, 00 then 01.
        assertEquals(Arrays.asList("80E2000003010203", "80E28001020405"), GpApduCommand211.storeData("0102030405", 3));
        // Ten bytes fit in one block of 128, so there is a single LOAD command marked last with P1
        // 80.
        assertEquals(Collections.singletonList("80E880000A" + CrbUtil.ba2HexString(new byte[10])),
                GpApduCommand211.load(CrbUtil.ba2HexString(new byte[10]), 128, false));
        assertEquals("807A10010100", h(GpApduCommand211.beginRmacSession((byte) 0x10, null)));
        assertEquals("8050000008010203040506070800", GpApduCommand211.initializeUpdate((byte) 0, (byte) 0, "0102030405060708"));
        assertEquals("80E620000E000008A000000062010101000000", GpApduCommand211.installForPersonalization("A000000062010101", false));
        assertEquals("80E608000F000008A00000006201010101000000",
                GpApduCommand211.installForMakeSelectable("A000000062010101", "00", null, false));
        assertEquals("EF03CF0101", GpEncoder.encodeInstallForMakeSelectable("01", null));
        assertEquals("80E610001608A0000000030000000008A000000062010101000000",
                GpApduCommand211.insallForExtradition("A000000003000000", "A000000062010101", null, false));

        // The three bytes match the start of K's triple-DES ECB encryption of a zero block,
        // asserted in cryptoAndConversionHelpers.
        assertEquals("8BAF47", h(GpUtil.keyCheckValue(b(K), 3, true)));
        KeyDataField key = new KeyDataField();
        key.setKeyType(0x80);
        key.setKeyValue(b(K));
        key.setNeedKCV(true);
        key.setKeyCheckValue(b("8BAF47"));
        // Lc 17 = 23 = one leading byte plus the 22 bytes of key.encode(): type 1, length 1, key
        // 16, check-value length 1 and check value 3.
        assertEquals(Collections.singletonList("80D8000117018010404142434445464748494A4B4C4D4E4F038BAF47"),
                GpApduCommand211.putKeyCommand(1, 1, Collections.singletonList(key), true, 255));
        assertEquals("8010404142434445464748494A4B4C4D4E4F038BAF47", h(key.encode()));
    }

    @Test
    public void globalPlatform221CommandsAndTheirChunks() throws Exception {
        assertEquals("80E40080094F07A0000000620101", GpApduCommand221.deleteSd("A0000000620101", true));
        assertEquals("80E640001708A0000000030000000008A00000006201010101000000", h(GpApduCommand221.installForRegistryUpdate(
                b("A000000003000000"), b("A000000062010101"), b("00"), null, null, false)));
        assertEquals(Collections.singletonList("80E602001407A000000062010108A000000003000000000000"),
                GpApduCommand221.installForLoad("A0000000620101", "A000000003000000", null, null, null, (byte) 0, 255, false));
        assertEquals(Collections.singletonList("80E60C002007A000000062010108A00000006201010108A000000062010101010002C90000"),
                GpApduCommand221.installForInstall("A0000000620101", "A000000062010101", "A000000062010101", "00",
                        "C900", null, true, (byte) 0, 255, false));
        // 294 bytes of install parameters are split with at most 50 bytes per command.
        List<byte[]> chunks = GpApduCommand221.installForInstall(b("A0000000620101"), b("A000000062010101"),
                b("A000000062010101"), b("00"), new byte[294], null, true, (byte) 0, 50, false);
        int total = 0;
        for (int i = 0; i < chunks.size(); i++) {
            byte[] chunk = chunks.get(i);
            // Byte 4 is Lc. It is read as a signed byte, which is fine here because 50 is below
            // 128.
            assertTrue(chunk[4] <= 50 && chunk[4] > 0);
            // Bit 0x80 of P1 is set on every chunk except the last.
            assertEquals(i < chunks.size() - 1, (chunk[2] & 0x80) != 0);
            total += chunk[4];
        }
        // The AIDs and other fields travel with the parameters, so the Lc total is above 294.
        assertTrue(total > 294);
    }

    @Test
    public void globalPlatformResponsesAndParameters() {
        // Each entry is a length, an AID, a status byte and a privileges byte: 08 + 8 AID bytes +
        // 0F (15) + 9E, then 07 + 7 bytes + 07 + 01.
        List<ApplicationInformationData> apps = GpDecoder.decodeGetStatusBase("08A0000000030000000F9E07A00000006201010701");
        assertEquals("A000000003000000", apps.get(0).getAid());
        assertEquals(15, apps.get(0).getStatus());
        assertEquals(0x9E, apps.get(0).getPrivileges());
        assertEquals("A0000000620101", apps.get(1).getAid());
        assertEquals(3, GpDecoder.decodeGetDataE0("E012C00401FF8010C00402FF8010C00403FF8010").size());
        // Each C0 entry ends in length byte 10, which is 16.
        assertEquals(16, GpDecoder.decodeGetDataE0("E012C00401FF8010C00402FF8010C00403FF8010").get(2).getKeyLength());
        // 0A is 10 applications, and 010000 is 65536 bytes.
        assertEquals(10, GpDecoder.decodeGetDataForFF21("FF210D8102000A8203010000830200FF").getInstalledApplicationNum());
        assertEquals(65536, GpDecoder.decodeGetDataForFF21("FF210D8102000A8203010000830200FF").getFreeNonVolatileMemory());
        // The null third argument is left out, so three 3-byte entries give the length 09.
        assertEquals("B609420111450122930133", GpEncoder.encodeTagB6("11", "22", null, "33"));
        // 40000 is 9C40 in the 4-byte C6 value, and the -1 and null arguments are left out.
        assertEquals("EF06C60400009C40", GpEncoder.encodeTagEFForLoad(40000, -1, -1, (byte) -1, null, -1));
        // The AID goes under tag 4F and the requested tags under 5C.
        assertEquals("4F05A0000000035C039F70C5", h(GpEncoder.dataFieldForGetStatusCommandEncoder(
                new String[] {"A000000003"}, new String[] {"9F70", "C5"})));
    }

    @Test
    public void delegatedManagementTokensAndReceipts() throws Exception {
        assertEquals("0000094F07A0000000620101", h(GpToken221.deleteTokenData(b("A0000000620101"), null, false, null)));
        // The 20-byte field is preceded by its length 14, which is 20.
        assertEquals("02002707A000000062010108A000000003000000" + "14" + h(new byte[20]) + "00",
                h(GpToken221.installForLoadTokenData(b("A0000000620101"), b("A000000003000000"), new byte[20], null, null)));
        byte[] receipt = GpReceipt221.receiptCalcu(b(K), b("0102030405"));
        assertEquals("CA0868AB790BE10F", h(receipt));
        assertTrue(GpReceipt221.checkReceipt(b(K), b("0102030405"), receipt));
        // Changing one data byte makes the same receipt fail.
        assertFalse(GpReceipt221.checkReceipt(b(K), b("0102030406"), receipt));

        // whole blocks are padded too (ISO 9797-1 method 2); the retail MAC by javax.crypto
        String data = "000102030405060708090A0B0C0D0E0F1011121314151617";
        // The 24 data bytes get a full padding block, making 32 bytes, and are chained with the
        // left half of K.
        String chained = lastBlock(jce(Cipher.ENCRYPT_MODE, "DES/CBC", K.substring(0, 16), data + "8000000000000000"));
        // The last chained block is decrypted with the right half of K and then encrypted with the
        // left half.
        String expected = jce(Cipher.ENCRYPT_MODE, "DES/ECB", K.substring(0, 16),
                jce(Cipher.DECRYPT_MODE, "DES/ECB", K.substring(16), chained));
        assertEquals(expected, h(GpReceipt221.receiptCalcu(b(K), b(data))));
        assertTrue(GpReceipt221.checkReceipt(b(K), b(data), b(expected)));
    }

    @Test
    public void aCapFileBecomesALoadFileDataBlock() throws Exception {
        File cap = folder.newFile("x.cap");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cap))) {
            entry(zip, "com/x/javacard/Header.cap", "01000FDECAFFED010204000105A000000062");
            entry(zip, "com/x/javacard/Applet.cap", "03000A0106A000000062010010");
            entry(zip, "com/x/javacard/Descriptor.cap", "0B0000");
        }
        // Read from the ZIP entries written above.
        CapFileInfo info = new ConvertCapFile(cap.getPath()).readCapFile();
        assertEquals("A000000062", info.getPackageAid());
        // The applet AID comes from the Applet component, whose length byte 06 is followed by
        // those six bytes.
        assertEquals("A00000006201", info.getAppletAid());
        assertEquals(31, info.getFileSize());
        // C4, then length 1F = 31 = 18 Header bytes + 13 Applet bytes. The Descriptor component is
        // not part of the block.
        assertEquals("C41F01000FDECAFFED010204000105A00000006203000A0106A000000062010010", info.getFileContent());
    }

    private static void entry(ZipOutputStream zip, String name, String hex) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(b(hex));
        zip.closeEntry();
    }

    @Test
    public void aCapJarIsParsedWholeWithItsManifest() throws Exception {
        File jar = folder.newFile("x.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        Attributes cap = new Attributes();
        cap.putValue("Java-Card-CAP-File-Version", "2.2");
        cap.putValue("Java-Card-Package-AID", "0xA0:0x00:0x00:0x00:0x62");
        cap.putValue("Java-Card-Package-Name", "com.x");
        cap.putValue("Java-Card-Package-Version", "1.0");
        cap.putValue("Java-Card-Applet-1-AID", "0xA0:0x00:0x00:0x00:0x62:0x01");
        cap.putValue("Java-Card-Applet-1-Name", "X");
        // The CAP attributes form a per-entry manifest section named by the CAP file's path.
        manifest.getEntries().put("com/x/javacard/x.cap", cap);
        // Header, Directory (12 component sizes, static field sizes, 1 import, 0 applets, 0 custom),
        // Import (javacard.framework 1.2) and Debug of a CAP file version 2.2
        String sizes = "000F" + "0021" + "0000" + "000B" + "0000000000000000000000000000" + "0004";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            entry(out, "com/x/javacard/Header.cap", "01000FDECAFFED020204000105A000000062");
            entry(out, "com/x/javacard/Directory.cap", "020021" + sizes + "000000000000" + "010000");
            entry(out, "com/x/javacard/Import.cap", "04000B01020107A0000000620101");
            entry(out, "com/x/javacard/Debug.cap", "0C000400000000");
        }
        assertEquals("A000000062", JarCap.getPackageAid(jar.getPath()));
        JarManifestCapInfo info = JarManifestCapInfo.parseFromManifest(jar.getPath());
        assertEquals("X", info.getApplets().get(0).getName());
        assertEquals("A00000006201", info.getApplets().get(0).getAid().toString());
        assertEquals("2.2", info.getCapFileVersion().getString());
        List<JarCap> caps = JarCap.parse(jar.getPath());
        // 18 Header bytes + 36 Directory bytes (3 + 0x21) + 14 Import bytes (3 + 0x0B). The Debug
        // component is not counted.
        assertEquals(18 + 36 + 14, caps.get(0).getInstalledBytes().length);
        assertTrue(new PackageVersion("1.2").checkCompatibility(new PackageVersion("1.2")));
        // A single CAP file in the JAR gives a single JarCap.
        assertEquals(1, caps.size());
        assertEquals("com.x", caps.get(0).getPackageName());
        assertEquals("A000000062", caps.get(0).getPackageAid().toString());
        assertEquals("A0000000620101", caps.get(0).getImports()[0].getAid().toString());
    }

    @Test
    public void pushCommandsForCatTpAndBip() throws Exception {
        assertEquals("80EC01020D3C03011234390200FF36020102", h(new Push4CatTp(
                new TransportLevel((byte) 0x01, 0x1234), new BufferSize(0xFF), new ChannelData(b("0102"))).toBytes()));
        assertEquals("80EC01010D35070200000300000239020400", h(new Push4GprsBip().toBytes()));
    }

    private static CommandHeader header(String spiKicKidTarCntr) {
        // Twelve header bytes read from offset 0.
        return new CommandHeader(b(spiKicKidTarCntr), 0, 12);
    }

    @Test
    public void securedSmsAndCatTpPacketsAlsoThroughTheHsm() throws Exception {
        String packet = "001B150200001500000000000000010035DD94B24ADCC5D600A4040000";
        assertEquals(packet, h(SmsPackager.packageCommand(header("020000150000000000000001"), b(K), b(K), b("00A4040000"), 8)));
        // packageUD returns the same packet with 027000 in front, as its first element.
        assertEquals("027000" + packet,
                h(SmsPackager.packageUD(header("020000150000000000000001"), b(K), b(K), b("00A4040000"), 8, (byte) 1).get(0)));
        String ciphered = "002015162115150000007F2CE4D74817023E6B3F157BD758CF8BDF7C32279FCEE859";
        assertEquals(ciphered, h(SmsPackager.packageCommand(header("162115150000000000000001"), b(K), b(K), b("80E60C0000"), 8)));
        String catTp = "011B150200001500000000000000010016AE7689C0FEC3B400A4040000";
        assertEquals(catTp, h(CatTpPackager.packageCommand(header("020000150000000000000001"), b(K), b(K), b("00A4040000"), 8)));

        Hsm hsm = new Hsm();
        try {
            // The library is pointed at the local Hsm port, and each HSM-made packet must equal
            // the locally computed one byte for byte.
            Jmj.init("127.0.0.1", hsm.port());
            assertEquals(packet, h(SmsPackager.packageCommandJmj(header("020000150000000000000001"), b(K), b(K), b("00A4040000"), 8, 1)));
            assertEquals(ciphered, h(SmsPackager.packageCommandJmj(header("162115150000000000000001"), b(K), b(K), b("80E60C0000"), 8, 1)));
            assertEquals(catTp, h(CatTpPackager.packageCommandJmj(header("020000150000000000000001"), b(K), b(K), b("00A4040000"), 8, 1)));
            // No fixed vector exists here, so the local result with 8-byte single-length keys
            // serves as the expected value.
            String cipheredCatTp = h(CatTpPackager.packageCommand(header("160101010000000000000001"), b(K.substring(0, 16)),
                    b(K.substring(0, 16)), b("80E60C0000"), 8));
            assertEquals(cipheredCatTp, h(CatTpPackager.packageCommandJmj(header("160101010000000000000001"),
                    b(K.substring(0, 16)), b(K.substring(0, 16)), b("80E60C0000"), 8, 1)));
        } finally {
            // Runs in finally, so the server stops even when an assertion fails.
            hsm.stop();
        }
    }

    @Test
    public void anSmsDeliverCarriesThePacket() throws Exception {
        SmsDeliver sms = new SmsDeliver();
        sms.getOa().setType((byte) 0x91);
        sms.getOa().setValue("8613800000000");
        sms.setPid((byte) 0x7F);
        sms.setDcs((byte) 0xF6);
        sms.setUdhi(true);
        sms.setMms(false);
        sms.setScts(new SCTimeStamp(b("42106012000023"), 0));
        sms.setUd(b("027000001B150200001500000000000000010035DD94B24ADCC5D600A4040000"));
        // UD length 20 is 32 bytes = 3 header bytes + the 29-byte packet (its 2-byte length 001B
        // plus 27 bytes).
        assertEquals("440D91683108000000F07FF64210601200002320027000001B150200001500000000000000010035DD94B24ADCC5D600A4040000",
                h(sms.toBytes()));
        // Dropping UDHI changes the first octet from 44 to 04. With DCS 00 the length 08 counts 8
        // septets, packed into 7 bytes (56 bits).
        sms.setDcs((byte) 0x00);
        sms.setUdhi(false);
        sms.setUd(b("31D98C56B3DD70")); // "12345678" packed
        assertEquals("040D91683108000000F07F0042106012000023" + "08" + "31D98C56B3DD70", h(sms.toBytes()));
    }

    @Test
    public void fatalIdsPassTheLogFilter() {
        java.io.StringWriter out = new java.io.StringWriter();
        Logger otas = Logger.getLogger("OTAS");
        org.apache.log4j.WriterAppender appender =
                new org.apache.log4j.WriterAppender(new org.apache.log4j.SimpleLayout(), out);
        otas.addAppender(appender);
        // The filter masks ids at the fatal level and passes messages unchanged.
        com.mellebex.log.Log.setLogFilter(new com.mellebex.log.ILogFilter() {
            public String filterId(String id) { return "****"; }
            public String filterMsg(String message) { return message; }
        }, com.mellebex.log.ILogFilter.FILTER_FATAL);
        try {
            com.mellebex.log.Log.fatal("13800000000", MellebexTest.class, "down");
            // The masked id appears and no part of the number does.
            assertTrue(out.toString(), out.toString().contains("[****]") && !out.toString().contains("1380"));
        } finally {
            // The filter and appender are reset even on failure, so later tests see an unfiltered
            // logger.
            com.mellebex.log.Log.setLogFilter(null, 0);
            otas.removeAppender(appender);
        }
    }

    @Test
    public void serviceCentreTimeStampsOfEveryZoneAndCentury() {
        SCTimeStamp west = new SCTimeStamp(b("4210601200000A"), 0);
        // The zone byte survives a round trip unchanged.
        assertEquals("4210601200000A", h(west.toBytes()));
        SCTimeStamp old = new SCTimeStamp(b("98106012000023"), 0);
        // The swapped digits 98 give year 89, which the test expects in the previous century.
        assertEquals(1989, old.getCalendar().get(java.util.Calendar.YEAR));
        SCTimeStamp summer = new SCTimeStamp();
        summer.getCalendar().setTimeZone(java.util.TimeZone.getTimeZone("Europe/Berlin"));
        // Calendar months count from 0. The last byte holds the zone in swapped quarter hours, so
        // 80 is 8 quarters, two hours.
        summer.getCalendar().set(2026, 6, 1, 12, 0, 0);
        assertEquals("62701021000080", h(summer.toBytes()));
    }

    @Test
    public void aProofOfReceiptIsDecodedAndItsChecksumChecked() throws Exception {
        // RPL, RHL, TAR, CNTR, PCNTR, status, then the CC over them and the answer (1 APDU, 9000)
        String head = "0016" + "12" + "B00000" + "0000000001" + "00" + "00";
        String answer = "01" + "9000";
        // Triple DES in CBC mode with a zero IV over head and answer, and the last 8 bytes are the
        // checksum.
        byte[] cc = Cryptographic.tripleDes(b(K), b(head + answer), 1, "CBC", null, new byte[8]);
        // 027100 comes first, then the head, the 8-byte checksum and the answer.
        String por = "027100" + head + h(cc).substring(h(cc).length() - 16) + answer;
        AirResponseBean bean = new GpSmsResponsePackage("1629", "15", "15", Collections.singletonList(por), K, K,
                GpSmsResponsePackage.SMS_DOWNWAY).decoderSMSForPorPkg();
        assertEquals("B00000", bean.getTar());
        assertEquals("0000000001", bean.getCntr());
        assertEquals("00", bean.getRsw());
        assertEquals(1, bean.getApduSize());
        assertEquals("9000", bean.getWordStatus());

        // Changing the last hex digit breaks the checksum, and the decoder then returns null.
        String forged = por.substring(0, por.length() - 1) + "1";
        assertNull(new GpSmsResponsePackage("1629", "15", "15", Collections.singletonList(forged), K, K,
                GpSmsResponsePackage.SMS_DOWNWAY).decoderSMSForPorPkg());
    }

    /** A PoR from its length field on, with the CC over the zero-padded data by javax.crypto (TS 102 225). */
    private static String por(String transformation, String key, String lengthField, String answer) throws Exception {
        String head = lengthField + "12" + "B00000" + "0000000001" + "00" + "00";
        String signed = head + answer;
        // Zero bytes are appended until the data is a multiple of 8 bytes (16 hex characters).
        while (signed.length() % 16 != 0) {
            signed += "00";
        }
        // The checksum sits between the head and the answer, and the answer is sent unpadded.
        return head + lastBlock(jce(Cipher.ENCRYPT_MODE, transformation, key, signed)) + answer;
    }

    @Test
    public void proofsOfReceiptOverTwoSmsInLongCatTpFormAndWithADesChecksum() throws Exception {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 130; i++) {
            data.append(String.format("%02X", i));
        }
        // 1 + 2 + 130 = 133 answer bytes.
        String answer = "01" + "9000" + data;
        // 152 bytes follow the length: over two SMS, the first with the concatenation and PoR elements
        String packet = por("DESede/CBC", K, "0098", answer);
        // The split falls at 240 hex characters (120 bytes), and the second part is listed first,
        // so reassembly must follow the sequence numbers.
        List<String> parts = Arrays.asList("0500032A0202" + packet.substring(240), "0700032A02017100" + packet.substring(0, 240));
        AirResponseBean twoSms = new GpSmsResponsePackage("1629", "15", "15", parts, K, K,
                GpSmsResponsePackage.SMS_DOWNWAY).decoderSMSForPorPkg();
        assertEquals("9000", twoSms.getWordStatus());
        assertEquals(data.toString(), twoSms.getData());

        // CAT_TP: packet identifier 02, BER length 81 98
        AirResponseBean catTp = new GpSmsResponsePackage("1629", "15", "15",
                Collections.singletonList(por("DESede/CBC", K, "028198", answer)), K, K,
                GpSmsResponsePackage.CAT_TP_DOWNWAY).decoderSMSForPorPkg();
        assertEquals("B00000", catTp.getTar());
        assertEquals(data.toString(), catTp.getData());

        // 19 checksummed bytes and a DES-CBC CC (KID 01)
        String des = K.substring(0, 16);
        // 0019 = 25 = 11 + 8 + 6. The 19 checksummed bytes (13 head bytes and 6 answer bytes) are
        // zero-padded to 24.
        AirResponseBean unaligned = new GpSmsResponsePackage("1629", "15", "01",
                Collections.singletonList("027100" + por("DES/CBC", des, "0019", "01" + "9000" + "AABBCC")), K, des,
                GpSmsResponsePackage.SMS_DOWNWAY).decoderSMSForPorPkg();
        assertEquals("AABBCC", unaligned.getData());
    }

    @Test
    public void adnRecordsAndAlphaCodings() {
        // The alpha is padded with FF, followed by the number length 07 and the swapped digits.
        ADN adn = new ADN("4A6F686EFFFFFFFFFFFFFFFFFFFF07912143658709F1FFFFFFFFFFFF");
        assertEquals("John", adn.getAlpha());
        assertEquals("12345678901", adn.getDn());
        assertEquals(7, adn.getLength());
        // 80 marks the coding, and each character follows as two bytes.
        assertEquals("8000410042", h(ADN.s2ba80("AB")));
        assertEquals("AB", ADN.alpha2s(ADN.s2ba80("AB")));
        assertEquals("\u0631", ADN.alpha2s(ADN.s2ba82("\u0631", 0x0630)));
        assertEquals("\u0631A", ADN.alpha2s(ADN.s2ba81("\u0631A", 0x0630)));
        assertEquals("A", ADN.alpha2s(b("80004100")));
        // A record with only the number part gives an empty alpha.
        assertEquals("", new ADN("07912143658709F1FFFFFFFFFFFF").getAlpha());
    }

    @Test
    public void berSimpleAndConstructedTlvs() {
        BERTLV tlv = new BERTLV(b("9F3803010203"), 0);
        assertEquals("9F38", h(tlv.getTagField()));
        assertEquals(3, tlv.getLength());
        assertEquals("010203", h(tlv.getValueField()));
        // 200 is above 127, so the long form is used: 81 then C8.
        assertEquals("81C8", h(new BERTLV(b("84"), new byte[200]).getLenField()));
        // find returns the children with tag 84, and the first is re-encoded whole.
        assertEquals("8407A0000000031010", h(new ConstructedTLV(b("6F098407A0000000031010"), 0).find((byte) 0x84).get(0).toBytes()));
        assertEquals("0102AABB", h(new SimpleTLV("01", "AABB").toBytes()));
        // 300 is 012C, after the FF marker.
        assertEquals("FF012C", h(new SimpleTLV((byte) 1, new byte[300]).getLenField()));
    }

    @Test
    public void cryptoAndConversionHelpers() throws Exception {
        assertEquals("8BAF473F2F8FD094", h(Cryptographic.encryptBy3DesEcbNopading(b(K), new byte[8])));
        assertEquals("92337CC9CFAFB19A", h(Cryptographic.macForPboc3Des(b(K), b("0102030405060708"))));
        assertEquals("0E9A7741E84385BE", h(Cryptographic.macForAnsix919(b(K), b("0102030405060708"))));
        // Padding byte 00 extends 01 with zeros to 8 bytes, and only the first block is compared.
        assertEquals(jce(Cipher.ENCRYPT_MODE, "DESede/ECB", K, "0100000000000000"),
                h(Cryptographic.pboc(b(K), b("01"), (byte) 0x00)).substring(0, 16));
    }

    @Test
    public void theLogIsSetUpFromTheConfigFile() {
        // After init, the root logger is at INFO and has at least one appender.
        LogInit.init();
        assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
        assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
    }
}
