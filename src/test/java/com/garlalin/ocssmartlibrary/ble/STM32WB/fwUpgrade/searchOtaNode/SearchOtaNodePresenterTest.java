package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.searchOtaNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Manager;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;
import com.garlalin.ocssmartlibrary.stubs.BoardStandIn;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The record of scans started lasts from test to test while the clock starts anew: the test that
 * fills it runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchOtaNodePresenterTest {

    static final String BOARD = "00:80:E1:26:11:22";

    private final List<Node> found = new ArrayList<>();
    private int notFound;

    private final SearchOtaNodeContract.ScanPresenter view = new SearchOtaNodeContract.ScanPresenter() {
        @Override
        public void foundNode(Node node) {
            found.add(node);
        }

        @Override
        public void nodeNodeFound() {
            notFound++;
        }
    };

    /**
     * the node of a board in normal mode, as a first discovery finds it
     */
    public static Node discover(Manager manager, String address) {
        List<Node> nodes = new ArrayList<>();
        Manager.ManagerListener listener = new Manager.ManagerListener() {
            @Override
            public void onDiscoveryChange(Manager m, boolean enabled) {
            }

            @Override
            public void onNodeDiscovered(Manager m, Node n) {
                if (n.getTag().equals(address))
                    nodes.add(n);
            }
        };
        manager.addListener(listener);
        // The listener must see the node while startDiscovery runs, because resetDiscovery then
        // ends the scan and removes its timeout. Without a match, nodes.get(0) throws
        // IndexOutOfBoundsException.
        manager.startDiscovery(1000);
        manager.resetDiscovery();
        // Removed so that later discoveries with the same manager don't reach this list.
        manager.removeListener(listener);
        return nodes.get(0);
    }

    @Test
    public void a_otaTwinIsFound() {
        BoardStandIn board = new BoardStandIn(BOARD);
        // A second board in OTA mode gives a node that must not be reported; only the twin at
        // 00:80:E1:26:11:23 is expected.
        new BoardStandIn("00:80:E1:26:11:98").restartInOtaMode();
        Manager manager = new Manager();
        Node node = discover(manager, BOARD);
        board.restartInOtaMode();

        assertTrue(new SearchOtaNodePresenter(view, manager).startScan(node));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        assertEquals(1, found.size());
        assertEquals("00:80:E1:26:11:23", found.get(0).getTag());
        assertEquals(0, notFound);
    }

    @Test
    public void b_noTwinIsNotFound() {
        new BoardStandIn(BOARD);
        Manager manager = new Manager();
        SearchOtaNodePresenter presenter = new SearchOtaNodePresenter(view, manager);

        assertTrue(presenter.startScan(discover(manager, BOARD)));
        // No report after 17 seconds and one after 18, so the search is expected to give up
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(17));
        assertEquals(0, notFound);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, notFound);
        assertTrue(found.isEmpty());
    }

    @Test
    public void c_aggressiveScanIsRefused() {
        new BoardStandIn(BOARD);
        Manager manager = new Manager();
        SearchOtaNodePresenter presenter = new SearchOtaNodePresenter(view, manager);
        Node node = discover(manager, BOARD);
        // 30 seconds pass so that the scan starts of the earlier tests, recorded on a clock that
        // starts anew, fall outside the 30 second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        // A null node must be refused without counting as a scan, since five starts must still
        // succeed after it.
        assertFalse(presenter.startScan(null));
        for (int i = 0; i < 5; i++) {
            assertTrue(presenter.startScan(node));
            presenter.stopScan();
        }
        // The sixth start within 30 seconds is refused and must leave no scan running on the
        // adapter.
        assertFalse(presenter.startScan(node));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }
}
