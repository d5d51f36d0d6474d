/*
 * Callback that receives each parsed frame's address byte and its data bytes.
 */
package com.tortanix.mbquart.bluetooth;

import java.util.List;

public interface MyBluetoothReceiverData {
    void resonse(int address, List<Integer> data);
}
