/*
 * Stand-in for the Bluetooth board, a device that can't be had here. It runs on Robolectric's
 * Bluetooth shadows: it advertises the board in normal mode and, once restarted in OTA mode, its
 * twin at the next address under the OTA loader's name, which serves the OTA service to a GATT
 * connection and keeps every byte written to its raw data characteristic, in order.
 */
package com.garlalin.ocssmartlibrary.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BoardStandIn {

    private static final UUID OTA_SERVICE = UUID.fromString("0000fe20-cc7a-482a-984a-7f2ed5b3e58f");
    private static final UUID RAW_DATA = UUID.fromString("0000fe24-8e22-4541-9d4c-21edae82ed19");

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final String address;
    private final List<byte[]> writes = new ArrayList<>();

    /**
     * switches the adapter on and advertises the board in normal mode
     */
    public BoardStandIn(String address) {
        this.address = address;
        shadowOf(adapter).setEnabled(true);
        advertise(adapter.getRemoteDevice(address), "BOARD");
    }

    /**
     * advertises the board's OTA twin, at the next address, serving the OTA service
     */
    public void restartInOtaMode() {
        int lastByte = Integer.parseInt(address.substring(15), 16);
        String otaAddress = address.substring(0, 15) + String.format("%02X", (lastByte + 1) & 0xFF);
        BluetoothDevice twin = adapter.getRemoteDevice(otaAddress);
        shadowOf(twin).setGattConnectionInterceptor(gatt -> serveOta(gatt, otaAddress));
        advertise(twin, "STM_OTA");
    }

    /**
     * @return every write to the raw data characteristic, in order
     */
    public List<byte[]> getWrites() {
        return writes;
    }

    /**
     * @return the bytes of all the writes, in order
     */
    public byte[] getReceived() {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        writes.forEach(received::writeBytes);
        return received.toByteArray();
    }

    private void advertise(BluetoothDevice device, String name) {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] advertise = new byte[nameBytes.length + 2];
        advertise[0] = (byte) (nameBytes.length + 1);
        advertise[1] = 0x09; // complete local name
        System.arraycopy(nameBytes, 0, advertise, 2, nameBytes.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertise), -50, 0));
    }

    private void serveOta(BluetoothGatt gatt, String otaAddress) {
        BluetoothGattService service = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(RAW_DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(service);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(RAW_DATA))
                    writes.add(c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        shadowGatt.notifyConnection(otaAddress);
    }
}
