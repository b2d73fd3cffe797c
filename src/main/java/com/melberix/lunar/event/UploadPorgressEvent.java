/*
 * Event reporting upload progress as a total count and a success count, set at construction.
 */
package com.melberix.lunar.event;

public class UploadPorgressEvent {
    public int uploadCount;
    public int uploadSuccessCount;

    public UploadPorgressEvent(int uploadCount, int uploadSuccessCount) {
        this.uploadCount = uploadCount;
        this.uploadSuccessCount = uploadSuccessCount;
    }
}
