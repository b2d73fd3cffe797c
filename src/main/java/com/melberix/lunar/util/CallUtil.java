/*
 * Tracks in-flight Retrofit calls per work id in two maps, one for downloads and one for uploads,
 * so that all calls for one work can be cancelled together. Every method is static and
 * synchronized on the class, so the maps are only touched under that lock.
 */
package com.melberix.lunar.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class CallUtil {

    /**
     * A work id maps to every call registered for it; a call added twice appears twice.
     */
    private static Map<String, List<Call>> downloadCall = new HashMap<>();

    public synchronized static void addDownloadCall(String workId, Call call) {
        List<Call> workCalls = downloadCall.get(workId);
        if (workCalls == null) {
            workCalls = new ArrayList<>();
        }
        workCalls.add(call);
        // Put back every time so that a newly created list gets stored.
        downloadCall.put(workId, workCalls);
    }


    public synchronized static void cancelDownloadById(String workId) {
        List<Call> workCalls = downloadCall.get(workId);
        if (workCalls != null) {
            for (Call call : workCalls) {
                call.cancel();
            }
        }
        // The entry is dropped even when no calls were registered, and the download markers in
        // AppConstants are reset in every case.
        downloadCall.remove(workId);
        AppConstants.HAS_BCM_DOWNLOAD = false;
        AppConstants.DOWNLOADING_BCM_ID = null;
    }


    public synchronized static void removeDownload(String workId, Call call) {
        List<Call> workCalls = downloadCall.get(workId);
        if (workCalls != null) {
            // Removes one occurrence of the call; an emptied list stays in the map until the work
            // is cancelled.
            workCalls.remove(call);
        }
    }


    private static Map<String, List<Call>> uploadCall = new HashMap<>();


    public synchronized static void addUploadCall(String workId, Call call) {
        List<Call> workCalls = uploadCall.get(workId);
        if (workCalls == null) {
            workCalls = new ArrayList<>();
        }
        workCalls.add(call);
        uploadCall.put(workId, workCalls);
    }


    /**
     * Same as the download side, except that AppConstants is left untouched.
     */
    public synchronized static void cancelUploadById(String workId) {
        List<Call> workCalls = uploadCall.get(workId);
        if (workCalls != null) {
            for (Call call : workCalls) {
                call.cancel();
            }
        }
        uploadCall.remove(workId);
    }


    public synchronized static void removeUploadCall(String workId, Call call) {
        List<Call> workCalls = uploadCall.get(workId);
        if (workCalls != null) {
            workCalls.remove(call);
        }
    }
}
