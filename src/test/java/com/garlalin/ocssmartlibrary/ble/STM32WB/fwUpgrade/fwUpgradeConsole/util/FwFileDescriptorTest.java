/*
 * Checks how FwFileDescriptor reads a firmware file: the type follows the file name, a .bin file
 * is read unchanged and an .img file is decoded from hex text. A missing file has length 0 but
 * fails when opened. The files are written to the application's files directory and reached
 * through file uris.
 */
package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.fwUpgradeConsole.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FwFileDescriptorTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri write(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }

    private static byte[] readAll(InputStream is) throws IOException {
        // The stream is closed even when reading fails.
        try (is) {
            return is.readAllBytes();
        }
    }

    @Test
    public void binFileIsUploadedAsItIs() throws IOException {
        byte[] firmware = new byte[1000];
        new Random(1).nextBytes(firmware);
        FwFileDescriptor descriptor = new FwFileDescriptor(resolver, write("fw.bin", firmware));

        assertEquals(FwFileDescriptor.BIN, descriptor.getType());
        assertEquals(1000, descriptor.getLength());
        assertArrayEquals(firmware, readAll(descriptor.openFile()));

        FwFileDescriptor missing = new FwFileDescriptor(resolver, Uri.fromFile(new File("/no/such/fw.bin")));
        // A missing file gives length 0 instead of an error; only openFile throws
        // FileNotFoundException.
        assertEquals(0, missing.getLength());
        assertThrows(FileNotFoundException.class, missing::openFile);
    }

    @Test
    public void imgFileIsDecoded() throws IOException {
        FwFileDescriptor descriptor = new FwFileDescriptor(resolver, write("fw.img", "01 02 0a FF\n10".getBytes(StandardCharsets.US_ASCII)));

        assertEquals(FwFileDescriptor.IMG, descriptor.getType());
        // The length counts the 14 characters of the text, not the 5 bytes they decode to.
        assertEquals(14, descriptor.getLength());
        assertArrayEquals(new byte[]{1, 2, 0x0A, (byte) 0xFF, 0x10}, readAll(descriptor.openFile()));

        FwFileDescriptor bad = new FwFileDescriptor(resolver, write("bad.img", "01 G20".getBytes(StandardCharsets.US_ASCII)));
        // The byte 01 decodes, then G is not a hex digit, so reading throws IOException.
        assertThrows(IOException.class, () -> readAll(bad.openFile()));
    }

    @Test
    public void typeComesFromTheName() throws IOException {
        assertEquals(FwFileDescriptor.UNKNOWN, new FwFileDescriptor(resolver, write("notes.txt", new byte[]{1})).getType());
        // The document id here decodes to primary:Download/fw.bin, so the type must come from the
        // name after the last separator.
        assertEquals(FwFileDescriptor.BIN, FwFileDescriptor.getFileType(
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Ffw.bin")));
    }
}
