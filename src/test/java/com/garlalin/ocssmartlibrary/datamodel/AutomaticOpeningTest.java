/*
 * Checks that an AutomaticOpening built from hour 7, minute 5 and seven flags yields the expected
 * JSON string, time text and 11-byte array, and that createDefault yields its own fixed array.
 */
package com.garlalin.ocssmartlibrary.datamodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AutomaticOpeningTest {

    @Test
    public void settingsArePacked() {
        AutomaticOpening opening = new AutomaticOpening(7, 5, true, false, true, false, true, false, false);

        assertEquals("540507", opening.getStringJsonFormatAutoOpen());
        // Hour and minute are each zero-padded to two digits.
        assertEquals("07:05", opening.getTimeFormatted());
        assertArrayEquals(new byte[]{0x29, (byte) 0xC5, 0, 0, 0, 0, (byte) 0xB2, (byte) 0xD0, 0x5E, 0, 0x54}, opening.toBytes());
        assertArrayEquals(new byte[]{0x30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, AutomaticOpening.createDefault().toBytes());
    }
}
