/*
 * Searches for a node in OTA mode whose tag equals the OTA address derived from a given node.
 * startScan stores that address, clears the manager's nodes, registers the listener and starts
 * discovery. The listener ends the search in one of two ways: a matching OTA node arrives and is
 * reported through foundNode, or discovery ends and nodeNodeFound is reported. Either way it first
 * removes itself and stops the scan. targetAddress is the state shared between startScan and the
 * listener.
 */
package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.searchOtaNode;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Manager;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;
import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.feature.STM32OTASupport;
import com.garlalin.ocssmartlibrary.ocsSmartManager.ScanUtilsBle;

/**
 * presenter that searches the bluetooth node running in OTA mode
 */
public class SearchOtaNodePresenter implements SearchOtaNodeContract.Presenter {

    /**
     * manager of the bluetooth node
     */
    private Manager manager;

    /**
     * object notified about the result of the search
     */
    private SearchOtaNodeContract.ScanPresenter view;

    /**
     * Null until startScan runs; while it is null, onNodeDiscovered matches no node.
     */
    private String targetAddress;

    /**
     * manager listener used to follow the discovery of the OTA node
     */
    private Manager.ManagerListener managerListener = new Manager.ManagerListener() {
        @Override
        public void onDiscoveryChange(Manager m, boolean enabled) {
            if(!enabled) {
                if (manager != null)
                    manager.removeListener(managerListener);

                stopScan();

                //the discovery ended without finding the node
                if (view != null)
                    view.nodeNodeFound();

            }
        }

        @Override
        public void onNodeDiscovered(Manager m, Node n) {
            if (n != null && targetAddress != null && STM32OTASupport.isOTANode(n) && n.getTag().equals(targetAddress)) {
                // Removing the listener before stopScan keeps any discovery change caused by
                // resetDiscovery from reaching this listener and reporting a second result.
                if (manager != null)
                    manager.removeListener(managerListener);
                stopScan();
                if (view != null)
                    view.foundNode(n);
            }
        }
    };

    public SearchOtaNodePresenter(SearchOtaNodeContract.ScanPresenter view, Manager manager ){
        this.view = view;
        this.manager = manager;
        targetAddress=null;
    }

    @Override
    public boolean startScan(Node node) {
        if ( node == null ) return false;
        if (manager != null) {
            targetAddress = STM32OTASupport.getOtaAddressForNode(node);

            manager.removeNodes();
            manager.addListener(managerListener);
            // When this check returns true, the listener is unregistered and the scan fails
            // without starting discovery.
            if (ScanUtilsBle.checkAgressiveScan()) {
                manager.removeListener(managerListener);
                return false;
            }
            if (manager.startDiscovery(18000)){
                ScanUtilsBle.inCrementScanCount();
                return true;
            }
            // Reached only when startDiscovery fails, so no listener stays registered for a scan
            // that never ran.
            manager.removeListener(managerListener);
        }
        return false;
    }

    @Override
    public void stopScan() {
        if (manager != null) {
            manager.resetDiscovery();
        }
    }
}
