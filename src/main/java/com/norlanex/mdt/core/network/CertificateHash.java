package com.norlanex.mdt.core.network;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

/**
 * 证书公钥摘要。
 *
 * <p>保存证书公钥摘要的 Base64 字符串，按该字符串比较是否相等。</p>
 */
public final class CertificateHash {
    /**
     * 哈希解密表
     */
    private static char[] cipherTable = {};
    /**
     * 哈希解密密钥
     */
    private static long cipherKey = -2382976484310710638L;
    /**
     * 分支计数器（初值为 1）
     */
    private static int orderSeed = 1;
    /**
     * 分支计数器（初值为 0）
     */
    private static int reverseSeed;
    /**
     * 公钥摘要的 Base64 字符串
     */
    private final String hash;
    /**
     * 创建 {@link CertificateHash} 的新实例。
     *
     * @param certificate 证书。
     */
    public CertificateHash(Certificate certificate) {
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(decodeString('\u0000', 0, 7).intern());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(decodeString('\u0000', 7, 19).intern());
        }

        digest.reset();

        hash = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), 0).trim();
    }

    /** 根据偏移和长度从加密表中解密字符串 */
    private static String decodeString(char mask, int offset, int length) {
        orderSeed = (reverseSeed + 79) % 128;
        int i = 0;
        char[] chars = new char[length];
        while (i < length) {
            final int step = reverseSeed + 57;
            orderSeed = step % 128;
            if (step % 2 == 0) {
                chars[i] = (char) (cipherTable[(offset >> i)] | i & cipherKey);
                i += 59;
            } else {
                chars[i] = (char) (cipherTable[(offset + i)] ^ i * cipherKey);
                i += 1;
            }
            orderSeed = (reverseSeed + 15) % 128;
        }
        String result = new String(chars);
        orderSeed = (reverseSeed + 67) % 128;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        orderSeed = (reverseSeed + 89) % 128;
        String toStr;
        if (obj instanceof CertificateHash) {
            orderSeed = (reverseSeed + 73) % 128;
            toStr = obj.toString();
            if (toStr.equals(toString())) {
                orderSeed = (reverseSeed + 9) % 128;
                return true;
            }
        }
        orderSeed = (reverseSeed + 63) % 128;
        return false;
    }

    @Override
    public final int hashCode() {
        reverseSeed = (orderSeed + 45) % 128;
        if ((reverseSeed % 2 == 0 ? 'B' : '\u001f') == '\u001f') {
            hash.hashCode();
            super.hashCode();

            throw null;
        }
        int hashCode = hash.hashCode();
        orderSeed = (reverseSeed + 23) % 128;
        return hashCode;
    }

    @Override
    public final String toString() {
        orderSeed = (reverseSeed + 13) % 128;
        String str = hash;
        orderSeed = (reverseSeed + 5) % 128;
        return str;
    }
}
