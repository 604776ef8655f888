package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.feature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.searchOtaNode.SearchOtaNodePresenterTest.discover;

import android.app.Application;
import android.net.Uri;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Manager;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;
import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.fwUpgradeConsole.util.FwFileDescriptor;
import com.garlalin.ocssmartlibrary.stubs.BoardStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class OTAFileUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * uploads the file to a new board, connected before or after the upload starts, and returns the board
     */
    private BoardStandIn upload(String name, byte[] content, AtomicInteger chunks, boolean connectFirst) throws IOException {
        BoardStandIn board = new BoardStandIn("00:80:E1:26:11:22");
        board.restartInOtaMode();
        // The OTA node is discovered directly at the board's address plus one, 0x22 becoming 0x23.
        Node otaNode = discover(new Manager(), "00:80:E1:26:11:23");

        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), content);
        FwFileDescriptor descriptor = new FwFileDescriptor(app.getContentResolver(), Uri.fromFile(file));
        if (connectFirst)
            otaNode.connect(app);
        // With connectFirst false, the writes wait in the node's queue until connect discovers the
        // services.
        new OTAFileUpload(otaNode).upload(descriptor.openFile(), chunks::incrementAndGet);
        if (!connectFirst)
            otaNode.connect(app);
        return board;
    }

    @Test
    public void firmwareIsUploadedInChunks() throws IOException {
        byte[] firmware = new byte[1000];
        new Random(2).nextBytes(firmware);
        AtomicInteger chunks = new AtomicInteger();
        BoardStandIn board = upload("fw.bin", firmware, chunks, true);

        // 1000 bytes make five chunks, and the first one is a full CHUNK_LENGTH long.
        assertEquals(5, chunks.get());
        assertEquals(OTAFileUpload.CHUNK_LENGTH, board.getWrites().get(0).length);
        assertArrayEquals(firmware, board.getReceived());

        chunks.set(0);
        // Mixed case digits and white space in the .img text decode to three bytes, sent in one
        // chunk, with the connection made after the upload call.
        board = upload("fw.img", "0A 0b\n0C".getBytes(StandardCharsets.US_ASCII), chunks, false);
        assertEquals(1, chunks.get());
        assertArrayEquals(new byte[]{10, 11, 12}, board.getReceived());
    }
}
