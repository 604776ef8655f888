package com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Features;

/**
 * Description of one value exported by a feature
 */
public class Field {
}
