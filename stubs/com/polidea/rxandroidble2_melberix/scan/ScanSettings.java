// Stand-in (host: a BLE device): scan settings; the stand-in scan ignores them.
package com.polidea.rxandroidble2_melberix.scan;

public class ScanSettings {
    public static final int SCAN_MODE_LOW_LATENCY = 2;
    public static final int CALLBACK_TYPE_ALL_MATCHES = 1;

    public static class Builder {
        public Builder setScanMode(int mode) { return this; }
        public Builder setCallbackType(int type) { return this; }
        public Builder setShouldCheckLocationServicesState(boolean check) { return this; }
        public ScanSettings build() { return new ScanSettings(); }
    }
}
