/*
 * 3DES in ECB mode with PKCS5 padding, under one static key shared by every caller. generateKey,
 * or a direct assignment to key, must run before any encrypt or decrypt. Each call builds a new
 * Cipher, so calls share no cipher state.
 */
package com.nd.dianjin.secret;

import com.nd.dianjin.webservice.ServiceRequest;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加解密，密钥为24个字符，登录时用RSA公钥加密后交给服务端
 */
public class Des3Helper {
    public static String key;

    public static void generateKey(int length) {
        key = ServiceRequest.generateRandomString(length);
    }

    public static byte[] Des3Encrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        return crypt(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] Des3Decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        return crypt(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] crypt(int mode, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        // Padding rounds the output up to the next multiple of 8 bytes and adds a full block when
        // the input is already aligned: 13 bytes encrypt to 16, and 16 bytes to 24.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // key.getBytes() uses the platform default charset.
        cipher.init(mode, new SecretKeySpec(key.getBytes(), "DESede"));
        return cipher.doFinal(data);
    }
}
