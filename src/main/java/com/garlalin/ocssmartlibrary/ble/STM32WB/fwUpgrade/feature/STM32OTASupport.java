package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.feature;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Feature;
import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Node;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * OTA loader of the STM32WB boards
 */
public class STM32OTASupport {

    /**
     * name advertised by a board running the OTA loader
     */
    private static final String OTA_NODE_NAME = "STM_OTA";

    public static final UUID OTA_SERVICE_UUID = UUID.fromString("0000fe20-cc7a-482a-984a-7f2ed5b3e58f");

    public static final UUID OTA_RAW_DATA_CHAR_UUID = UUID.fromString("0000fe24-8e22-4541-9d4c-21edae82ed19");

    /**
     * characteristic of the OTA service that carries each feature
     */
    public static final Map<Class<? extends Feature>, UUID> FEATURE_CHARACTERISTICS =
            Collections.singletonMap(OTAFileUpload.class, OTA_RAW_DATA_CHAR_UUID);

    /**
     * @param node node to check
     * @return true if the node runs the OTA loader
     */
    public static boolean isOTANode(Node node) {
        return OTA_NODE_NAME.equals(node.getName());
    }

    /**
     * address that the board takes in OTA mode: its own, with the last byte plus one
     *
     * @param node board in normal mode
     * @return address of the board in OTA mode
     */
    public static String getOtaAddressForNode(Node node) {
        String address = node.getTag();
        int split = address.lastIndexOf(':') + 1;
        int lastByte = Integer.parseInt(address.substring(split), 16);
        return address.substring(0, split) + String.format("%02X", (lastByte + 1) & 0xFF);
    }
}
