/*
 * Big-endian byte arrays: toHH((short) 0x1234) gives {0x12, 0x34}, and the int form gives four
 * bytes, so 258 becomes {0, 0, 1, 2}.
 */
package com.nd.dianjin.webservice;

/**
 * 数值转为高字节在前(big-endian)的字节数组
 */
final class FormatTransfer {

    static byte[] toHH(short n) {
        return new byte[] { (byte) (n >> 8), (byte) n };
    }

    static byte[] toHH(int n) {
        return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
    }
}
