// Stand-in (host: a BLE device): the link to a peripheral was lost; state is the GATT status.
package com.polidea.rxandroidble2_melberix.exceptions;

public class BleDisconnectedException extends RuntimeException {
    public final int state;

    public BleDisconnectedException(String macAddress, int state) {
        super("Disconnected from " + macAddress + " with status " + state);
        this.state = state;
    }
}
