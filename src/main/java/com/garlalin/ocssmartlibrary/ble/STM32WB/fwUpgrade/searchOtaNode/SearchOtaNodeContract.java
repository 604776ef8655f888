package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.searchOtaNode;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;

/**
 * search of the node that runs in OTA mode
 */
public interface SearchOtaNodeContract {

    interface Presenter {
        /**
         * search the OTA address of the node
         *
         * @param node node in normal mode
         * @return true if the search started
         */
        boolean startScan(Node node);

        void stopScan();
    }

    /**
     * view notified about the result of the search
     */
    interface ScanPresenter {
        void foundNode(Node node);

        void nodeNodeFound();
    }
}
