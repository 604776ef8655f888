package com.garlalin.ocssmartlibrary.ble.BlueSTSDK;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.feature.STM32OTASupport;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * Remote bluetooth device found by a scan
 */
public class Node {

    /**
     * data to write to the characteristic of a feature
     */
    private static class FeatureWrite {
        final Feature feature;
        final byte[] data;
        final Runnable onWriteComplete;

        FeatureWrite(Feature feature, byte[] data, Runnable onWriteComplete) {
            this.feature = feature;
            this.data = data;
            this.onWriteComplete = onWriteComplete;
        }
    }

    private final BluetoothDevice device;

    /**
     * name in the advertise
     */
    private final String name;

    /**
     * connection to the device, null until its services are discovered
     */
    private BluetoothGatt gatt;

    /**
     * writes waiting for the previous one to be confirmed
     */
    private final Queue<FeatureWrite> pendingWrites = new ArrayDeque<>();

    /**
     * write sent and not yet confirmed
     */
    private FeatureWrite currentWrite;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED)
                gatt.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                synchronized (Node.this) {
                    Node.this.gatt = gatt;
                }
                writeNext();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            FeatureWrite done;
            synchronized (Node.this) {
                done = currentWrite;
                currentWrite = null;
            }
            if (done != null)
                done.onWriteComplete.run();
            writeNext();
        }
    };

    Node(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    /**
     * @return bluetooth address of the node
     */
    public String getTag() {
        return device.getAddress();
    }

    /**
     * @return name advertised by the node
     */
    public String getName() {
        return name;
    }

    /**
     * open the connection with the node and discover its services
     *
     * @param context context used to open the connection
     */
    public void connect(Context context) {
        device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * queue a write to the characteristic that carries the feature
     */
    void writeFeatureData(Feature feature, byte[] data, Runnable onWriteComplete) {
        synchronized (this) {
            pendingWrites.add(new FeatureWrite(feature, data, onWriteComplete));
        }
        writeNext();
    }

    /**
     * send the next queued write once the services are known and no write waits to be confirmed
     */
    private void writeNext() {
        BluetoothGatt connection;
        BluetoothGattCharacteristic characteristic;
        synchronized (this) {
            if (gatt == null || currentWrite != null || pendingWrites.isEmpty())
                return;
            currentWrite = pendingWrites.poll();
            connection = gatt;
            characteristic = findCharacteristic(STM32OTASupport.FEATURE_CHARACTERISTICS.get(currentWrite.feature.getClass()));
            characteristic.setValue(currentWrite.data);
        }
        connection.writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null)
                return characteristic;
        }
        return null;
    }
}
