package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.fwUpgradeConsole.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an .img firmware file, written as text with two hex digits a byte, and returns the bytes
 * that the digits spell. White space between the digits is skipped.
 */
public class ImgFileInputStream extends InputStream {

    /**
     * stream of the file text
     */
    private final InputStream in;

    /**
     * characters of the file still to read
     */
    private long remaining;

    /**
     * @param in     stream of the file text
     * @param length number of characters of the file to read
     */
    public ImgFileInputStream(InputStream in, long length) {
        this.in = in;
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        int high = nextDigit();
        if (high < 0)
            return -1;
        int low = nextDigit();
        if (low < 0)
            throw new IOException("lone hex digit at the end of the file");
        return (high << 4) | low;
    }

    /**
     * Unlike InputStream's, an error after the first byte is thrown, not swallowed.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0;
        int c;
        while (n < len && (c = read()) >= 0) {
            b[off + n++] = (byte) c;
        }
        return n == 0 && len > 0 ? -1 : n;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * @return the value of the next hex digit, -1 at the end of the file
     */
    private int nextDigit() throws IOException {
        while (remaining > 0) {
            int c = in.read();
            if (c < 0)
                return -1;
            remaining--;
            if (Character.isWhitespace(c))
                continue;
            int digit = Character.digit(c, 16);
            if (digit < 0)
                throw new IOException("not a hex digit: " + (char) c);
            return digit;
        }
        return -1;
    }
}
