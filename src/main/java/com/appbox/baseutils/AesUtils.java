package com.appbox.baseutils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.appconfig.AppConfigManager;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import app.util2.Logger;

/**
 * AES/CBC/PKCS5Padding with the key and IV from the app settings; cipher text travels as Base64.
 * A failure gives "" rather than an exception.
 */
public class AesUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static AesUtils instance;

    private SecretKeySpec keySpec;
    private IvParameterSpec ivSpec;

    public static synchronized AesUtils getInstance() {
        if (instance == null) {
            instance = new AesUtils();
        }
        return instance;
    }

    /**
     * Reads the key and IV from the settings. The static calls do it themselves when it has not
     * run yet.
     */
    public synchronized void init(Context context) {
        AppConfigManager config = AppConfigManager.getInstance();
        if (TextUtils.isEmpty(config.getAesKey()) || TextUtils.isEmpty(config.getAesIv())) {
            // settings not readable yet: the next call tries again
            return;
        }
        keySpec = new SecretKeySpec(config.getAesKey().getBytes(StandardCharsets.UTF_8), "AES");
        ivSpec = new IvParameterSpec(config.getAesIv().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Cipher cipher(int mode) throws Exception {
        if (keySpec == null) {
            init(null);
        }
        if (keySpec == null) {
            throw new IllegalStateException("no AES key in the settings");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }

    public static String encrypt(String src) {
        if (src == null) {
            return "";
        }
        try {
            byte[] out = getInstance().cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.logError("AesUtils", "encrypt failed: " + e);
            return "";
        }
    }

    public static String decrypt(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        try {
            byte[] out = getInstance().cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(src, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.logError("AesUtils", "decrypt failed: " + e);
            return "";
        }
    }

    /**
     * The registration token: the three values as a JSON object {"imei","mac","phone"},
     * encrypted.
     */
    public static String getNgister(String imei, String mac, String phone) {
        try {
            JSONObject json = new JSONObject();
            json.put("imei", imei == null ? "" : imei);
            json.put("mac", mac == null ? "" : mac);
            json.put("phone", phone == null ? "" : phone);
            return encrypt(json.toString());
        } catch (Exception e) {
            return "";
        }
    }
}
