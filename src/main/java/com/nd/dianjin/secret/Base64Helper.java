/*
 * Standard Base64 for protocol bodies. decode trims surrounding whitespace first, because the
 * basic decoder rejects characters outside its alphabet.
 */
package com.nd.dianjin.secret;

import java.util.Base64;

/**
 * 协议包体的Base64编码
 */
public class Base64Helper {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.trim());
    }
}
