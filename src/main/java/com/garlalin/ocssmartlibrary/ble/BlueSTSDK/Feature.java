package com.garlalin.ocssmartlibrary.ble.BlueSTSDK;

import com.garlalin.ocssmartlibrary.ble.BlueSTSDK.Features.Field;

/**
 * Data exchanged with a node through one of its characteristics
 */
public abstract class Feature {

    /**
     * feature name
     */
    private final String name;

    /**
     * node that exports the feature
     */
    private final Node parent;

    /**
     * values exported by the feature
     */
    private final Field[] fields;

    /**
     * @param name   feature name
     * @param node   node that exports the feature
     * @param fields values exported by the feature
     */
    public Feature(String name, Node node, Field[] fields) {
        this.name = name;
        this.parent = node;
        this.fields = fields;
    }

    /**
     * write data to the characteristic that carries the feature
     *
     * @param data            data to write
     * @param onWriteComplete run once the node confirms the write
     */
    protected void writeData(byte[] data, Runnable onWriteComplete) {
        parent.writeFeatureData(this, data, onWriteComplete);
    }

    /**
     * decode the data sent by the node
     *
     * @param timestamp data timestamp
     * @param data      received data
     * @param offset    first byte of the data to read
     * @return the sample and the number of bytes read
     */
    protected abstract ExtractResult extractData(long timestamp, byte[] data, int offset);

    /**
     * result of extractData
     */
    protected static class ExtractResult {

        private final Object sample;

        private final int nReadBytes;

        public ExtractResult(Object sample, int nReadBytes) {
            this.sample = sample;
            this.nReadBytes = nReadBytes;
        }
    }
}
