/*
 * Encrypts a short byte array with an RSA public key built from hex strings, using PKCS#1 v1.5
 * padding.
 */
package com.nd.dianjin.secret;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA(PKCS1)公钥加密，公钥由十六进制的指数和模给出
 */
public class RsaHelper {

    public static byte[] encryptByPublicKey(byte[] data, String exponent, String modulus)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // The spec takes the modulus first, the reverse of this method's parameter order. Both
        // strings are parsed as base 16.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
        // Input may be at most the modulus length minus 11 bytes, for example 117 bytes for a
        // 1024-bit key. The output is exactly the modulus length.
        return cipher.doFinal(data);
    }
}
