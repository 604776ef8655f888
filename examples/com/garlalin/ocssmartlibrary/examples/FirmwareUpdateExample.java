package com.garlalin.ocssmartlibrary.examples;

import android.app.Application;
import android.net.Uri;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Manager;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;
import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.feature.OTAFileUpload;
import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.fwUpgradeConsole.util.FwFileDescriptor;
import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.searchOtaNode.SearchOtaNodeContract;
import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.searchOtaNode.SearchOtaNodePresenter;
import com.garlalin.ocssmartlibrary.stubs.BoardStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * Plays the app's part in a firmware update of the board stand-in, under Robolectric:
 * mvn -q test -Dtest=FirmwareUpdateExample -Dfirmware=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateExample {

    /**
     * Address of the board in normal mode; by STM32OTASupport.getOtaAddressForNode its OTA node is
     * at 00:80:E1:26:11:23, 0x22 plus one.
     */
    private static final String BOARD = "00:80:E1:26:11:22";

    private final Application app = RuntimeEnvironment.getApplication();

    private Node board;

    /**
     * Counter for the chunk callback, kept as a field because the lambda can not change a local.
     */
    private int chunks;

    @Test
    public void updateFirmware() {
        Uri firmware = Uri.fromFile(new File(System.getProperty("firmware")));
        BoardStandIn standIn = new BoardStandIn(BOARD);
        Manager manager = new Manager();
        manager.addListener(new Manager.ManagerListener() {
            @Override
            public void onDiscoveryChange(Manager m, boolean enabled) {
            }

            @Override
            public void onNodeDiscovered(Manager m, Node n) {
                if (n.getTag().equals(BOARD))
                    board = n;
            }
        });
        // The board must be reported while startDiscovery runs, because resetDiscovery right after
        // stops the scan and removes the 5 second timeout. Otherwise board stays null and the next
        // print throws NullPointerException.
        manager.startDiscovery(5000);
        manager.resetDiscovery();
        System.out.println("board found at " + board.getTag());

        standIn.restartInOtaMode();
        System.out.println("board restarted in OTA mode, searching it");
        SearchOtaNodePresenter presenter = new SearchOtaNodePresenter(new SearchOtaNodeContract.ScanPresenter() {
            @Override
            public void foundNode(Node node) {
                System.out.println("board in OTA mode at " + node.getTag());
                // Node queues writes until its services are discovered, so the upload may start
                // before the connection is up.
                node.connect(app);
                FwFileDescriptor descriptor = new FwFileDescriptor(app.getContentResolver(), firmware);
                System.out.println("firmware " + firmware.getLastPathSegment() + ": type " + descriptor.getType() + ", " + descriptor.getLength() + " bytes");
                try (InputStream upload = descriptor.openFile(); InputStream expected = descriptor.openFile()) {
                    new OTAFileUpload(node).upload(upload, () -> System.out.println("chunk " + ++chunks + " written"));
                    byte[] bytes = expected.readAllBytes();
                    boolean holds = Arrays.equals(bytes, standIn.getReceived());
                    System.out.println(holds ? "the board holds the firmware" : "the board does not hold the firmware");
                } catch (IOException e) {
                    // foundNode can not throw a checked exception, so the I/O failure is rethrown
                    // unchecked.
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public void nodeNodeFound() {
                System.out.println("board in OTA mode not found");
            }
        }, manager);
        System.out.println("scan started: " + presenter.startScan(board));
    }
}
