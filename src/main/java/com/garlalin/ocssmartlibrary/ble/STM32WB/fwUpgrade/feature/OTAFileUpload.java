package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.feature;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Feature;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Features.Field;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * upload a firmware through bluetooth
 */
public class OTAFileUpload extends Feature {
    /**
     * Number of firmware bytes read and handed to writeData per pass.
     */
    public static final int CHUNK_LENGTH = 243;
    private static final Field EMPTY_FIELDS[] = new Field[]{};

    public OTAFileUpload(Node node) {
        super("OTA File Upload", node, EMPTY_FIELDS);
    }

    /**
     * upload to the node the selected file
     *
     * @param firmware_is       firmware
     * @param updateProgressBar runnable to execute after every Chunk written
     * @throws IOException error to throw to the caller
     */
    public void upload(InputStream firmware_is, final Runnable updateProgressBar) throws IOException {
        byte[] buff;
        int nByte = 0;
        do {
            // Only the nByte bytes read are passed to writeData, in an array of their own.
            buff = new byte[CHUNK_LENGTH];
            nByte = firmware_is.read(buff);
            // read returns -1 at end of stream, so the loop stops there, and also on a zero-length
            // read.
            if (nByte > 0) {
                writeData(Arrays.copyOf(buff, nByte), updateProgressBar);
            }
        } while (nByte > 0);
    }

    @Override
    protected ExtractResult extractData(long timestamp, byte[] data, int offset) {
        // This feature declares no fields, so incoming data is never decoded and zero bytes are
        // reported as consumed.
        return new ExtractResult(null, 0);
    }

}
