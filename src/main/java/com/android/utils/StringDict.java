/*
 * Decrypts the KEYn constants at runtime. The lazily created singleton derives one SHA-256 digest
 * from key(): all 32 bytes become the AES key and the first 16 bytes the CBC IV, so every value
 * uses the same key and IV. value(s) Base64-decodes s and decrypts it with AES/CBC/PKCS5PADDING.
 * On any failure, s itself comes back.
 */
package com.android.utils;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringDict {
    /**
     * volatile so that the double-checked instance() publishes a fully built object.
     */
    private static volatile StringDict instance;
    //加简单密钥
    private final static String key = key();

    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    /**
     * keySpec和ivSpec初始化构造
     */
    private StringDict() {
        byte[] digest;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // SHA-256 always yields 32 bytes, so this is an AES-256 key. A failure here is
            // rethrown unchecked and stops construction.
            digest = sha.digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
        keySpec = new SecretKeySpec(digest, "AES");
        // The IV is a copy of the digest's first 16 bytes, the AES block size.
        ivSpec = new IvParameterSpec(Arrays.copyOfRange(digest, 0, 16));
    }

    /**
     * 字典中的key获取value
     *
     * @param s 入参key
     * @return value
     */
    private String decode(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // java.util.Base64 exists only from Android O (API 26), so older devices use
            // android.util.Base64 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The decrypted bytes become a String using the platform default charset.
                return new String(cipher.doFinal(Base64.getDecoder().decode(s)));
            } else {
                return new String(cipher.doFinal(android.util.Base64.decode(s, android.util.Base64.DEFAULT)));
            }
        } catch (Exception e) {
            // Returning the input means a caller gets the Base64 text itself instead of an
            // exception.
            e.printStackTrace();
            return s;
        }
    }

    /**
     * 单例
     */
    private static StringDict instance() {
        if (instance == null) {
            synchronized (StringDict.class) {
                if (instance == null) {
                    instance = new StringDict();
                }
            }
        }
        return instance;
    }

    /**
     * 简单密钥
     *
     * @return 密钥
     */
    public static String key() {
        return "YOUR_STRING_DICT_KEY";
    }

    /**
     * Base64 ciphertexts; pass them to value() to get their plain text.
     */
    public static final String KEY1 = "GFktFCrF0skDs+S7+Pte5F8zdu9TLEWcYpVZYYc+Uyw=";
    public static final String KEY2 = "GM2L39kyn66+v7JTPB5UR3Zlc9Um06nr1YsTzfJpRLU=";
    public static final String KEY3 = "ifpie2hbYvT22GpZpPViSAAQFnUA/eZJpat3Afg6izg=";
    public static final String KEY4 = "vuW4ms/qlnI68JrDd/+iqiQY3cj7Y2puj3qolI16fLk=";
    public static final String KEY5 = "K2m7E4cuxp5U26buNR4TKhnOXE+LgZuwTQXIO/xVdTg=";
    public static final String KEY6 = "K2m7E4cuxp5U26buNR4TKsjY8yWpKqO6/2hHZC2DqK4=";
    public static final String KEY7 = "8LxCRtuqIfNtSPqvFs1oea8OMAbTvXupLf0CEf2TtZs=";
    public static final String KEY8 = "PvOdcq19HLigCCJjYnn5Q2QIVPW4GpJHiiOryPWh42c=";
    public static final String KEY9 = "8LxCRtuqIfNtSPqvFs1oeawRLYyhYayN6LDmHNw9vAI=";
    public static final String KEY10 = "8LxCRtuqIfNtSPqvFs1oeb6FdpOGP2vpUQh3O9AuLQUZXj/hNIagYv9VNkIRwlKP";
    public static final String KEY11 = "VAiYW0vgQDQidkqWhCxxJ0XTF2xr+tWO74ujZcSVtMQ=";
    public static final String KEY12 = "PvOdcq19HLigCCJjYnn5Qxw1yGPo+HpCFnb7LH7NT6g=";

    /**
     * 入参key获取value
     *
     * @param key key
     * @return value
     */
    public static String value(String key) {
        // The first call creates the singleton, deriving the key and IV once for all later calls.
        return StringDict.instance().decode(key);
    }
}
