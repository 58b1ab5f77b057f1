/*
 * Static DES, 3DES, SHA-1 and RSA helpers for card-style MACs and signatures, built on JCA Cipher,
 * MessageDigest, KeyFactory and Signature. des and tripleDes are the two cipher primitives;
 * fullTripleDes, singleDesPlusFinal3Des, macForAnsix919 and pboc all reach them directly or
 * through the thin encryptBy wrappers. The chaining routines encrypt one 8-byte block per call and
 * feed each result back as the next IV or XOR input. Failures are wrapped in
 * CrbAlgorithmException, which des and tripleDes throw undeclared via @SneakyThrows. Apart from
 * the logger no state is kept, so calls need no particular order.
 */
package com.mellebex.tools.security;

import com.mellebex.util.CrbUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供一些通用加解密方法.
 */
public final class Cryptographic {
    private static final Logger logger = LoggerFactory.getLogger(Cryptographic.class);

    /**
     * 单DES
     * <p>
     * DES/CBC/NoPadding; DES/ECB/NoPadding
     *
     * @param mode    ECB or CBC, 不传为ECB
     * @param padding NoPadding,..., 不传为NoPadding
     * @param iv      如果mode为ECB, 此参数无效. 如果mode为CBC, 不可为空
     */
    @SneakyThrows
    public static byte[] des(final byte[] key, final byte[] data, final int opmode, final String mode, final String padding,
                             final byte[] iv) {
        // Any failure is rethrown as CrbAlgorithmException, including a key under 8 bytes for
        // DESKeySpec, an unknown padding name, or NoPadding with data whose length is not a
        // multiple of 8; key bytes past the first 8 are ignored.
        try {
            final DESKeySpec dks = new DESKeySpec(key);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final SecretKey secretKey = keyFactory.generateSecret(dks);
            final Cipher cipher;
            // Only the exact string "CBC" selects CBC; null or any other value falls back to ECB,
            // where iv is not used.
            if (mode != null && mode.equals("CBC")) {
                cipher = Cipher.getInstance(padding == null ? "DES/CBC/NoPadding" : "DES/CBC/" + padding);
                // In CBC a null iv makes IvParameterSpec throw, and the catch wraps that too.
                final IvParameterSpec ivSpec = new IvParameterSpec(iv);
                cipher.init(opmode, secretKey, ivSpec);
            } else {
                cipher = Cipher.getInstance(padding == null ? "DES/ECB/NoPadding" : "DES/ECB/" + padding);
                cipher.init(opmode, secretKey);
            }
            return cipher.doFinal(data);
        } catch (final Exception e) {
            throw new CrbAlgorithmException("des", e);
        }
    }

    /**
     * 3DES/CBC/NoPadding
     */
    public static byte[] encryptBy3DesCbcNopading(final byte[] key, final byte[] source, final byte[] iv) {
        return tripleDes(key, source, Cipher.ENCRYPT_MODE, "CBC", "NoPadding", iv);
    }

    /**
     * 3DES/ECB/NoPadding
     */
    public static byte[] encryptBy3DesEcbNopading(final byte[] key, final byte[] source) {
        return tripleDes(key, source, Cipher.ENCRYPT_MODE, "ECB", "NoPadding", null);
    }

    public static byte[] encryptByDesCBCNopading(final byte[] key, final byte[] source, final byte[] iv) {
        return des(key, source, Cipher.ENCRYPT_MODE, "CBC", "NoPadding", iv);
    }

    /**
     * 逐块3DES/CBC加密, 返回最后一块的结果. iv为空时为8个0
     */
    public static byte[] fullTripleDes(final byte[] key, final byte[] data, final byte[] iv)
            throws CrbAlgorithmException {
        // Each 8-byte block is encrypted as a one-block 3DES/CBC call with the previous output as
        // IV, which gives the same last block as CBC over the whole buffer; only that last block
        // is returned.
        try {
            final byte[] ivToUse;
            // A null or empty iv becomes eight zero bytes.
            if (iv == null || iv.length == 0) {
                ivToUse = new byte[8];
            } else {
                ivToUse = iv;
            }

            byte[] result = ivToUse;
            final byte[] tmp = new byte[8];
            // Bytes past the last whole block are dropped: a 20-byte input processes 2 blocks and
            // ignores the final 4. With fewer than 8 bytes the loop never runs and the IV array
            // itself is returned.
            final int len = data.length >>> 3;
            for (int i = 0; i < len; i++) {
                System.arraycopy(data, (i << 3), tmp, 0, 8);
                result = Cryptographic.encryptBy3DesCbcNopading(key, tmp, result);
            }
            return result;
        } catch (final Exception e) {
            throw new CrbAlgorithmException("fullTripleDes", e);
        }
    }

    /**
     * ANSI X9.9
     * <p>
     * 算法步骤:
     * 1. 如果明文数据的长度不是8的整数, 在明文尾部补0成8的整数长.
     * 2. 把密钥平均分成左右两个key.
     * 3. 然后一块一块的用左key对明文加密
     * 3.1. 第一块是直接加密
     * 3.2. 其后边是与上一块结果异或
     * 4. 然后用右key解密上一步的结果
     * 5. 最后再用左key加密
     * <p>
     * Key至少16byte
     */
    public static byte[] macForAnsix919(final byte[] key, final byte[] input) {
        // A key shorter than 16 bytes throws ArrayIndexOutOfBoundsException here, not wrapped;
        // bytes past 16 are ignored.
        final byte[] left = new byte[8];
        final byte[] right = new byte[8];
        System.arraycopy(key, 0, left, 0, 8);
        System.arraycopy(key, 8, right, 0, 8);

        final byte[] data;
        // The zero padding is the new array's default content; e.g. 13 input bytes give padding 5
        // and a 16-byte buffer. Inputs already a multiple of 8, empty ones included, are used as
        // they are, so an empty input leaves ret as eight zero bytes.
        final int padding = input.length % 8;
        if (padding != 0) {
            data = new byte[input.length + 8 - padding];
            System.arraycopy(input, 0, data, 0, input.length);
        } else {
            data = input;
        }

        final byte[] tmp = new byte[8];
        byte[] ret = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            System.arraycopy(data, i, tmp, 0, 8);
            // Mode 1 is Cipher.ENCRYPT_MODE. The first block is encrypted directly and later ones
            // are XORed with the previous result first, which is DES/CBC under the left key with a
            // zero IV; xor writes into ret, the previous des output.
            if (i == 0) {
                ret = des(left, tmp, 1, "ECB", null, null);
            } else {
                ret = des(left, xor(ret, tmp), 1, "ECB", null, null);
            }
        }

        // process last 8 bytes.
        return des(left, des(right, ret, 2, "ECB", null, null), 1, "ECB", null, null);
    }

    /**
     * @param key 至少 16byte
     */
    public static byte[] macForPboc3Des(final byte[] key, final byte[] data) throws CrbAlgorithmException {
        // Delegates with an 8-byte zero IV.
        return macForPboc3Des(key, data, new byte[8]);
    }

    /**
     * pboc 标准计算Mac,请先查看{@link #singleDesPlusFinal3Des(byte[], byte[], byte[])}
     * <p>
     * 计算步骤:
     * 1. 在data后padding 0x80 0 0 0 ...
     * 2. 除最后一块外, 与iv用单DES(左key)/CBC加密
     * 3. 最后一块用3DES(全key)/CBC加密, 向量为前面的结果
     *
     * @param key 至少 16 byte
     */
    public static byte[] macForPboc3Des(final byte[] key, final byte[] data, final byte[] iv)
            throws CrbAlgorithmException {
        // A null key or data fails here with NullPointerException, not wrapped in
        // CrbAlgorithmException.
        if (key == null) {
            throw new NullPointerException("key.");
        }
        if (data == null) {
            throw new NullPointerException("data.");
        }
        // Data goes through CrbUtil.padding with 0x80, 0x00 and true before chaining, and
        // singleDesPlusFinal3Des returns a single 8-byte block as the MAC.
        final byte[] cipherText = singleDesPlusFinal3Des(key, CrbUtil.padding(data, (byte) 0x80, (byte) 0, true), iv);
        return cipherText;
    }

    /**
     * 不管source.length是几, 都会再padding 0x80 000000
     */
    public static byte[] messageDigestBySHA1(final byte[] source) throws CrbAlgorithmException {
        try {
            // A null or empty input throws NullPointerException inside the try, so callers see it
            // as CrbAlgorithmException; otherwise source is hashed as given and the digest is 20
            // bytes.
            if (source == null || source.length == 0) {
                throw new NullPointerException("data.");
            }

            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(source);
            final byte[] ret = md.digest();
            return ret;
        } catch (final Exception e) {
            throw new CrbAlgorithmException("messageDigestBySHA1", e);
        }
    }

    /**
     * 以0x20填充, 分开后加密, 第二次异或0xFF.
     *
     * @param data 待加密, 以0x20填充
     */
    public static byte[] pboc(final byte[] key, final byte[] data) throws CrbAlgorithmException {
        // Uses 0x20 as the padding byte.
        return pboc(key, data, (byte) 0x20);
    }

    /**
     * 以paddingBytes填充, 分开加密, 第二次异或0xFF.
     *
     * @param data 待加密, 以paddingBytes填充
     */
    public static byte[] pboc(final byte[] key, final byte[] data, final byte paddingBytes) throws CrbAlgorithmException {
        try {
            final byte[] ret = new byte[16];
            // paddingData comes from CrbUtil.padding with paddingBytes for both fill arguments and
            // false as the flag. 3DES/ECB with NoPadding then needs its length to be a multiple of
            // 8, or the failure is wrapped.
            final byte[] paddingData = CrbUtil.padding(data, paddingBytes, paddingBytes, false);
            // In ECB the first 8 ciphertext bytes depend only on the first 8 plaintext bytes, so
            // each pass keeps just that block: ret bytes 0..7 come from the plain block and bytes
            // 8..15 from its complement.
            System.arraycopy(encryptBy3DesEcbNopading(key, paddingData), 0, ret, 0, 8);
            for (int i = 0; i < 8; i++) {
                // (byte) 0xFFFFFFFF is 0xFF, so each of the first 8 bytes is inverted in place;
                // for example 0x31 becomes 0xCE.
                paddingData[i] ^= (byte) 0xFFFFFFFF;
            }
            System.arraycopy(encryptBy3DesEcbNopading(key, paddingData), 0, ret, 8, 8);
            return ret;
        } catch (final Exception e) {
            throw new CrbAlgorithmException("pboc", e);
        }
    }

    /**
     * PKCS 1 V1.5 填充 (SHA-1 DigestInfo):
     * EM = 0x00 || 0x01 || PS(0xFF...) || 0x00 || T, T = DigestInfo头 || SHA1(message)
     * <p>
     * emLen 指定这个D加完Padding后, 最终的需要签名的块长度。一般是模数的长度。<br>
     *
     * @param message 待签名或者验签的原文
     * @return 签名时，对这个结果rsa.private；验签时，对签名的密文rsa.public，检查结果是否与此相等
     */
    public static byte[] rsa_pkcs1_v1_5_Padding(final byte[] message, final int emLen) throws CrbAlgorithmException {
        // Fixed 15-byte header; put in front of the 20-byte SHA-1 digest it makes T 35 bytes.
        final byte[] t_Pre = new byte[0x0F];
        t_Pre[0] = 0x30;
        t_Pre[1] = 0x21;
        t_Pre[2] = 0x30;
        t_Pre[3] = 0x09;
        t_Pre[4] = 0x06;
        t_Pre[5] = 0x05;
        t_Pre[6] = 0x2B;
        t_Pre[7] = 0x0E;
        t_Pre[8] = 0x03;
        t_Pre[9] = 0x02;
        t_Pre[10] = 0x1A;
        t_Pre[11] = 0x05;
        // index 12 stays 0x00
        t_Pre[13] = 0x04;
        t_Pre[14] = 0x14;

        // A null or empty message makes this throw CrbAlgorithmException, because
        // messageDigestBySHA1 rejects both.
        final byte[] message_Sha1 = messageDigestBySHA1(message);
        final byte[] t = new byte[t_Pre.length + message_Sha1.length];
        System.arraycopy(t_Pre, 0, t, 0, t_Pre.length);
        System.arraycopy(message_Sha1, 0, t, t_Pre.length, message_Sha1.length);

        // padding string
        if (emLen < t.length + 11) {
            // Reached when emLen is under 46 (35 + 11), which keeps PS at 8 bytes or more; it is
            // thrown unchecked, not as CrbAlgorithmException.
            throw new IllegalArgumentException("emLen.");
        }
        // PS fills what the 3 fixed bytes and T leave: for emLen 128, PS is 128 - 35 - 3 = 90
        // bytes, and em is 2 + 90 + 1 + 35 = 128 bytes.
        final byte[] ps = new byte[emLen - t.length - 3];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = (byte) 0xFF;
        }
        // EM = 0x00 || 0x01 || PS || 0x00 || T
        final byte[] em = new byte[2 + ps.length + 1 + t.length];
        em[0] = 0x00;
        em[1] = 0x01;
        System.arraycopy(ps, 0, em, 2, ps.length);
        final int offset = 2 + ps.length;
        em[offset] = 0x00;

        System.arraycopy(t, 0, em, offset + 1, t.length);
        return em;
    }

    /**
     * 签名. 已RSA+SHA1算法填写hash头, 并且padding. 最后RSA
     *
     * @param source          要签名的原始document
     * @param privateExponent 私钥模指数
     * @param modulus         私钥模数
     */
    public static byte[] signatue(final byte[] source, final String privateExponent, final String modulus)
            throws CrbAlgorithmException {
        try {
            // Modulus and exponent are parsed as base-16 strings; a malformed one throws
            // NumberFormatException, which the catch wraps.
            final PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new RSAPrivateKeySpec(new BigInteger(modulus, 16), new BigInteger(privateExponent, 16)));
            // SHA1withRSA hashes source and applies PKCS#1 v1.5 padding itself, so source is the
            // raw message and the signature is as long as the modulus.
            final Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(privateKey);
            sig.update(source);
            return sig.sign();
        } catch (final Exception e) {
            throw new CrbAlgorithmException("signatue", e);
        }
    }

    /**
     * 单DES+最后一个块3DES加密
     * <ul>
     * <li>uses {@link Cipher#ENCRYPT_MODE} only.
     * <li>匹配pboc的TAC计算算法.
     * <li>左key+右key与明文计算
     * <li>data长8的整数倍
     * </ul>
     * <p>
     * 算法模拟:<br>
     * 假设有7个DES分组(56byte数据)<br>
     * 0. 前面6块用DES(左key)/CBC算法加密<br>
     * 1. 第7块用encryptBy3DesCbcNopading算法, 向量为前面的结果<br>
     * 2. 结果即为Tac值
     *
     * @param key D1||D2 or D1||D2||D3
     */
    public static byte[] singleDesPlusFinal3Des(final byte[] key, final byte[] data, final byte[] iv)
            throws CrbAlgorithmException {
        try {
            final byte[] ivToUse;
            // A null or empty iv becomes eight zero bytes.
            if (iv == null || iv.length == 0) {
                ivToUse = new byte[8];
            } else {
                ivToUse = iv;
            }

            // The first 8 key bytes are the single-DES key for every block except the last; a key
            // under 8 bytes fails here and is wrapped.
            final byte[] leftKey = new byte[8];
            System.arraycopy(key, 0, leftKey, 0, 8);
            byte[] result = ivToUse;
            final byte[] tmp = new byte[8];
            final int len = (data.length >>> 3);
            // Example with 56 bytes: len is 7, so blocks 0..5 go through DES/CBC under leftKey,
            // each output becoming the next IV.
            for (int i = 0; i < len - 1; i++) {
                System.arraycopy(data, (i << 3), tmp, 0, 8);
                result = Cryptographic.encryptByDesCBCNopading(leftKey, tmp, result);
            }

            // The last block is always the final 8 bytes of data; e.g. with 20 bytes, len is 2,
            // block 0 is chained with DES and bytes 12..19 go to 3DES. Data under 8 bytes throws
            // here.
            System.arraycopy(data, data.length - 8, tmp, 0, 8);
            // The whole key goes to tripleDes, so a 16-byte key acts as K1-K2-K1 there.
            return Cryptographic.encryptBy3DesCbcNopading(key, tmp, result);
        } catch (final Exception e) {
            throw new CrbAlgorithmException("singleDesPlusFinal3Des", e);
        }
    }

    /**
     * 3DES
     * <p>
     * 如果长度为8, 3key都为key<br>
     * 格式错误时可能抛出:<br>
     * javax.crypto.IllegalBlockSizeException<br>
     * javax.crypto.BadPaddingException: Given final block not properly padded
     *
     * @param key 长8|16|24byte
     */
    @SneakyThrows
    public static byte[] tripleDes(final byte[] key, final byte[] data, final int opmode, final String mode,
                                   final String padding, final byte[] iv) {
        try {
            // The input data is logged as hex only when debug logging is enabled.
            if (logger.isDebugEnabled()) {
                logger.debug("source:");
                logger.debug("data:" + CrbUtil.ba2HexString(data));
            }
            // Lengths 8, 16, 24 or any larger multiple of 8 pass; 0 or any other length throws
            // IllegalArgumentException, which the catch wraps.
            if (key.length % 8 != 0 || key.length == 0) {
                throw new IllegalArgumentException("Key and factor's length must be multiple of 8 and not equal 0! ");
            }
            // Expands to the 24 bytes DESedeKeySpec takes: 8 bytes become K-K-K, which behaves as
            // single DES; 16 become K1-K2-K1; 24 or more use the first 24 bytes.
            final byte[] realKey_24Byte = new byte[24];
            if (key.length == 8) {
                System.arraycopy(key, 0, realKey_24Byte, 0, 8);
                System.arraycopy(key, 0, realKey_24Byte, 8, 8);
                System.arraycopy(key, 0, realKey_24Byte, 16, 8);
            } else if (key.length == 16) {
                System.arraycopy(key, 0, realKey_24Byte, 0, 16);
                System.arraycopy(key, 0, realKey_24Byte, 16, 8);
            } else {
                System.arraycopy(key, 0, realKey_24Byte, 0, 24);
            }
            final DESedeKeySpec dks = new DESedeKeySpec(realKey_24Byte);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            final SecretKey secretKey = keyFactory.generateSecret(dks);

            final Cipher cipher;
            // As in des, only "CBC" selects CBC with iv; anything else is ECB and iv is not used.
            if (mode != null && mode.equals("CBC")) {
                cipher = Cipher.getInstance(padding == null ? "DESede/CBC/NoPadding" : "DESede/CBC/" + padding);
                final IvParameterSpec ivSpec = new IvParameterSpec(iv);
                cipher.init(opmode, secretKey, ivSpec);
            } else {
                cipher = Cipher.getInstance(padding == null ? "DESede/ECB/NoPadding" : "DESede/ECB/" + padding);
                cipher.init(opmode, secretKey);
            }
            // With NoPadding the data length must be a multiple of 8, otherwise the
            // IllegalBlockSizeException is wrapped.
            return cipher.doFinal(data);
        } catch (final Exception e) {
            throw new CrbAlgorithmException("tripleDes", e);
        }
    }

    /**
     * 验证数据签名
     *
     * @param source    原始数据
     * @param sigData   签名后的数据
     * @param modulus   模数, hex
     * @param publicExp 公钥指数, hex
     */
    public static boolean verify(final byte[] source, final byte[] sigData, final String modulus,
                                 final String publicExp) throws CrbAlgorithmException {
        // Returns false when the signature does not match; malformed hex, keys or signature bytes
        // raise exceptions that are wrapped as CrbAlgorithmException.
        try {
            final PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(publicExp, 16)));
            final Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(source);
            return sig.verify(sigData);
        } catch (final Exception e) {
            throw new CrbAlgorithmException("verify", e);
        }
    }

    /**
     * 1^1=0.<br>
     * 异或. 异或结果会放在里a中, 而且返回a
     */
    public static byte[] xor(final byte[] a, final byte[] b) {
        // Changes a in place and returns the same array; b needs at least a.length bytes or
        // ArrayIndexOutOfBoundsException is thrown, and any extra bytes in b are ignored.
        for (int i = 0; i < a.length; i++) {
            a[i] ^= b[i];
        }
        return a;
    }
}
