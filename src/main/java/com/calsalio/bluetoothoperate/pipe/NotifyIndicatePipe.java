/*
 * Turns on notifications or indications for the bound characteristic and passes each incoming
 * value to every registered listener. The device calls bind, then setUp; setUp writes the client
 * configuration descriptor, so waitsForDescriptor returns true and the device waits for
 * onDescriptorWrite before it sets up the next pipe.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.bluetooth.BluetoothGattDescriptor;

import com.calsalio.bluetoothbase.callback.IBleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches on the characteristic's notifications (or indications) by its descriptor and hands
 * every value the device sends to the registered listeners, with code 0.
 */
public class NotifyIndicatePipe extends Pipe {
    /**
     * Fixed at construction: true writes the indication value to the descriptor, false writes the
     * notification value.
     */
    private final boolean indicate;
    private final List<IBleCallback<byte[]>> listeners = new ArrayList<>();

    public NotifyIndicatePipe(UuidPacket uuidPacket, boolean indicate) {
        super(uuidPacket);
        this.indicate = indicate;
    }

    public void registerListener(IBleCallback<byte[]> listener) {
        listeners.add(listener);
    }

    @Override
    public boolean setUp() {
        // Notifications are enabled locally first, because the platform delivers changes only
        // after this call and the descriptor write.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuidPacket.getDescriptor());
        // If the characteristic has no descriptor with the packet's UUID, set-up returns false
        // before anything is written.
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // True means only that the write was started; the device's answer arrives later through
        // onDescriptorWrite.
        return gatt.writeDescriptor(descriptor);
    }

    @Override
    public boolean waitsForDescriptor() {
        return true;
    }

    @Override
    public void onCharacteristicChanged(byte[] value) {
        for (IBleCallback<byte[]> listener : listeners) {
            listener.onSuccess(value, 0);
        }
    }
}
