// Stand-in (host: a BLE device): why a scan could not start.
package com.polidea.rxandroidble2_melberix.exceptions;

public class BleScanException extends RuntimeException {
    public static final int BLUETOOTH_DISABLED = 1;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2;
    public static final int LOCATION_PERMISSION_MISSING = 3;

    private final int reason;

    public BleScanException(int reason) {
        super("Scan failed, reason " + reason);
        this.reason = reason;
    }

    public int getReason() { return reason; }
}
