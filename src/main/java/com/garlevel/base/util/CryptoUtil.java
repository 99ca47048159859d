/*
 * Encrypts and decrypts messages in a hybrid scheme. encrypt joins three random strings into a
 * session secret, encrypts that secret with the server's RSA public key and the message with AES
 * derived from it, and joins version, RSA block and AES block with "$". decrypt recovers the
 * session secret from the second part with the merchant's private key and uses it to decrypt the
 * third. Both log any failure and return null.
 */
package com.garlevel.base.util;

import android.util.Base64;

import com.garlevel.base.Constants;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * UBER加密：随机串组成会话密钥，RSA加密会话密钥，AES加密报文。
 * 格式：版本号$RSA(会话密钥)$AES(报文)，均为Base64
 *
 */
public class CryptoUtil {

    private static final String TAG = "CryptoUtil";
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String AES = "AES/CBC/PKCS5Padding";

    /**
     * @param data      明文
     * @param pubKey    X.509格式的RSA公钥(Base64)
     * @param randomKey  16位随机串
     * @param randomIv   16位随机串，同时作为AES的向量
     * @param randomSalt   8位随机串
     * @return 密文，失败时为null
     */
    public static String encrypt(String data, String pubKey, String randomKey, String randomIv, String randomSalt) {
        try {
            // With a 16-character key, a 16-character IV and an 8-character salt, all ASCII, the
            // session is 16 + 16 + 8 = 40 bytes. Bytes 16 to 31 are the IV string, which aes takes
            // as its IV.
            byte[] session = (randomKey + randomIv + randomSalt).getBytes(StandardCharsets.UTF_8);

            Cipher rsa = Cipher.getInstance(RSA);
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT))));

            return Constants.UBER_ENCRYPT_VERSION + "$" + Base64.encodeToString(rsa.doFinal(session), Base64.NO_WRAP)
                    + "$" + Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, session, data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.loge(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * @param data   encrypt生成的密文
     * @param priKey PKCS#8格式的RSA私钥(Base64)
     * @return 明文，失败时为null
     */
    public static String decrypt(String data, String priKey) {
        try {
            // split takes a regex, so the dollar sign is escaped. Input with fewer than two
            // separators makes parts[1] or parts[2] throw, and the method returns null.
            String[] parts = data.split("\\$");

            Cipher rsa = Cipher.getInstance(RSA);
            rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(priKey, Base64.DEFAULT))));
            byte[] session = rsa.doFinal(Base64.decode(parts[1], Base64.NO_WRAP));

            return new String(aes(Cipher.DECRYPT_MODE, session, Base64.decode(parts[2], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.loge(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 会话密钥的SHA-256作为AES密钥，其中第二个16位随机串作为向量
     */
    private static byte[] aes(int mode, byte[] session, byte[] input) throws Exception {
        Cipher aes = Cipher.getInstance(AES);
        // SHA-256 yields 32 bytes, so the key is AES-256. A session shorter than 32 bytes makes
        // copyOfRange pad the IV with zero bytes.
        aes.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(session), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(session, 16, 32)));
        return aes.doFinal(input);
    }
}
