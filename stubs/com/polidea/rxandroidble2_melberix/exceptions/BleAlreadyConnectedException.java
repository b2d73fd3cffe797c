// Stand-in (host: a BLE device): a second connection to a connected peripheral.
package com.polidea.rxandroidble2_melberix.exceptions;

public class BleAlreadyConnectedException extends RuntimeException {
    public BleAlreadyConnectedException(String macAddress) {
        super("Already connected to " + macAddress);
    }
}
