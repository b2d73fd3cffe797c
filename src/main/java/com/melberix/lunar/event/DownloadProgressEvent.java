/*
 * Event reporting download progress as a total count and a success count, both set at
 * construction.
 */
package com.melberix.lunar.event;

public class DownloadProgressEvent {
    public int downloadCount;
    public int downloadSuccessCount;

    public DownloadProgressEvent(int downloadCount, int downloadSuccessCount) {
        this.downloadCount = downloadCount;
        this.downloadSuccessCount = downloadSuccessCount;
    }
}
