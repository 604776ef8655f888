package com.garlalin.ocssmartlibrary.utils;

/**
 * Conversions between bits, bytes and hex text used to build and read the lock frames
 */
public class BinaryHelper {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Bits of the low byte of a value
     *
     * @param value value to split
     * @return 8 bits, most significant first
     */
    public static boolean[] getBooleanBitMapFromInt(int value) {
        boolean[] bits = new boolean[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = ((value >> (7 - i)) & 1) == 1;
        }
        return bits;
    }

    /**
     * Byte spelled by 8 bits
     *
     * @return the byte, the first bit being its most significant
     */
    public static byte getByteFromBits(boolean b7, boolean b6, boolean b5, boolean b4, boolean b3, boolean b2, boolean b1, boolean b0) {
        boolean[] bits = {b7, b6, b5, b4, b3, b2, b1, b0};
        int value = 0;
        for (boolean bit : bits) {
            value = (value << 1) | (bit ? 1 : 0);
        }
        return (byte) value;
    }

    /**
     * Low 32 bits of a value as 8 upper case hex digits, big-endian
     *
     * @param value value to convert
     * @return hex text
     */
    public static String fromLongToHex4Bytes(long value) {
        return String.format("%08X", value & 0xFFFFFFFFL);
    }

    /**
     * Bytes spelled by hex text, two digits a byte
     *
     * @param hex hex text, either case
     * @return the bytes
     */
    public static byte[] fromHexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Hex text of bytes
     *
     * @param bytes bytes to convert
     * @return two upper case hex digits a byte
     */
    public static String fromBytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
        return sb.toString();
    }
}
