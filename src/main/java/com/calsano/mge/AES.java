package com.calsano.mge;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5 with the key text's UTF-8 bytes, zero-padded or cut to 32; the cipher text is
 * Base64 on one line. Decrypt gives "" for text it cannot read.
 */
public class AES {
    private static final String CIPHER = "AES/ECB/PKCS5Padding";

    public static String AES_Encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encode(cipher.doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String AES_Decrypt(String key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            byte[] data = android.util.Base64.decode(cipherText, android.util.Base64.NO_WRAP);
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 32), "AES");
    }
}
