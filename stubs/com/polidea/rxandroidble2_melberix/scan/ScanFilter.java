// Stand-in (host: a BLE device): an empty scan filter (the app filters the results itself).
package com.polidea.rxandroidble2_melberix.scan;

public class ScanFilter {
    public static class Builder {
        public ScanFilter build() { return new ScanFilter(); }
    }
}
