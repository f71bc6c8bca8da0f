/*
 * Uses the same chunked, queued writing as WritePipe; only the write type set before each chunk
 * differs.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A write pipe without the device's write response (faster for bulk data). The platform still
 * paces each chunk through onCharacteristicWrite, so the chunk limit the callers give is not
 * needed here.
 */
public class WriteNoResponsePipe extends WritePipe {
    public WriteNoResponsePipe(UuidPacket uuidPacket, int limit) {
        super(uuidPacket);
    }

    @Override
    protected int writeType() {
        // Read by writeNext before every chunk.
        return BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
    }
}
