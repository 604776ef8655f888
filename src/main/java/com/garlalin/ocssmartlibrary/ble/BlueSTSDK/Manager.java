package com.garlalin.ocssmartlibrary.ble.BlueSTSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the bluetooth low energy nodes around the default adapter
 */
public class Manager {

    /**
     * notified about the discovery and the nodes it finds
     */
    public interface ManagerListener {
        void onDiscoveryChange(Manager m, boolean enabled);

        void onNodeDiscovered(Manager m, Node n);
    }

    private final BluetoothAdapter adapter;

    private final CopyOnWriteArrayList<ManagerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * nodes found, by address
     */
    private final Map<String, Node> nodes = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * scanner of the running discovery, null when no discovery runs
     */
    private BluetoothLeScanner scanner;

    private final Runnable stopDiscovery = this::resetDiscovery;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            addNode(result);
        }
    };

    public Manager() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void addListener(ManagerListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * start a scan that stops after the timeout
     *
     * @param timeoutMs scan duration in milliseconds
     * @return false if there is no adapter, bluetooth is off or the scan can not start
     */
    public boolean startDiscovery(int timeoutMs) {
        if (adapter == null || !adapter.isEnabled())
            return false;
        BluetoothLeScanner leScanner = adapter.getBluetoothLeScanner();
        if (leScanner == null)
            return false;
        scanner = leScanner;
        // posted before the scan starts, so that a discovery reset by a result removes it
        handler.postDelayed(stopDiscovery, timeoutMs);
        leScanner.startScan(scanCallback);
        return true;
    }

    /**
     * stop the running scan and tell the listeners that the discovery ended
     */
    public void resetDiscovery() {
        if (scanner == null)
            return;
        handler.removeCallbacks(stopDiscovery);
        scanner.stopScan(scanCallback);
        scanner = null;
        for (ManagerListener listener : listeners)
            listener.onDiscoveryChange(this, false);
    }

    /**
     * forget the nodes found so far, so that the next discovery reports them again
     */
    public void removeNodes() {
        nodes.clear();
    }

    private void addNode(ScanResult result) {
        String address = result.getDevice().getAddress();
        if (nodes.containsKey(address))
            return;
        ScanRecord record = result.getScanRecord();
        Node node = new Node(result.getDevice(), record == null ? null : record.getDeviceName());
        nodes.put(address, node);
        for (ManagerListener listener : listeners)
            listener.onNodeDiscovered(this, node);
    }
}
