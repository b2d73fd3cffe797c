// Stand-in (host: a BLE device): log settings, kept but unused since nothing is logged.
package com.polidea.rxandroidble2_melberix;

public class LogOptions {
    public static class Builder {
        public Builder setLogLevel(int level) { return this; }
        public Builder setMacAddressLogSetting(int setting) { return this; }
        public Builder setUuidsLogSetting(int setting) { return this; }
        public Builder setShouldLogAttributeValues(boolean log) { return this; }
        public LogOptions build() { return new LogOptions(); }
    }
}
